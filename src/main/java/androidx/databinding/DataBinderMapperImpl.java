package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name. The data binding annotation processor normally
 * writes it; this build has none, so it is written here and hands every lookup to the app's own
 * mapper (kzh's, which collects function's and the base adapters').
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.drateto.kzh.DataBinderMapperImpl());
    }
}
