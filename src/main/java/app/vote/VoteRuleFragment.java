package app.vote;

// A stand-in for this e-voting page, which has no body here (VoteFirstFragment opens it with the
// rules to agree to, args CONTEXT and VERSION); it is the app's blank page.
public class VoteRuleFragment extends com.drateto.function.EmptyFragment {
}
