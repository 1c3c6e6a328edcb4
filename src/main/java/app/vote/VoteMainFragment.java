package app.vote;

// The first commit holds no body for this e-voting page (VoteFirstFragment opens it once the
// voter is past the rules); it is the app's blank page.
public class VoteMainFragment extends com.drateto.function.EmptyFragment {
}
