package app.vote.web;

// A stand-in for this e-voting page, which has no body here (the web vote VoteFirstFragment opens
// when ACCInfo isVoteWeb); it is the app's blank page.
public class VoteWebFragment extends com.drateto.function.EmptyFragment {
}
