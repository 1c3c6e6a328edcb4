package app.vote;

// A stand-in for this e-voting page, which has no body here (VoteFirstFragment opens it once the
// voter is past the rules); it is the app's blank page.
public class VoteMainFragment extends com.drateto.function.EmptyFragment {
}
