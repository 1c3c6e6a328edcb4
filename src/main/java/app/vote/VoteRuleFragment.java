package app.vote;

// The first commit holds no body for this e-voting page (VoteFirstFragment opens it with the
// rules to agree to, args CONTEXT and VERSION); it is the app's blank page.
public class VoteRuleFragment extends com.drateto.function.EmptyFragment {
}
