package app.vote.web;

// The first commit holds no body for this e-voting page (the web vote VoteFirstFragment opens when
// ACCInfo isVoteWeb); it is the app's blank page.
public class VoteWebFragment extends com.drateto.function.EmptyFragment {
}
