package androidx.databinding;

/**
 * The binding component the data-binding runtime takes (the compiler generates it per app;
 * this app binds no adapters through it, so it declares none).
 */
public interface DataBindingComponent {
}
