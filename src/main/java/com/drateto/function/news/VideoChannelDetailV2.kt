/*
 * Shows one entry of a video list at a time in an embedded YouTube player fragment, with the
 * fragment arguments seeding NewsVideoViewModel only on first creation. The previous and next
 * buttons go through select, which only moves selectedIndex. The selectedIndex observer then calls
 * show, which updates selectedVideo, the action bar title and button states, and cues the player.
 * The player initializes asynchronously, so show may run before player is set;
 * onInitializationSuccess then cues whatever selectedVideo holds.
 */
package com.drateto.function.news

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.drateto.function.BaseFragment2
import com.drateto.function.binding.ActionBarVideoChannelDetailBinding
import com.drateto.function.binding.YoutubeFragmentBinding
import com.drateto.variable.`object`.news.GetVideoData
import com.drateto.variable.utility.ToastUtil
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import java.net.URLDecoder
import java.util.ArrayList

/**
 * Plays one video of a video channel list (VIDEO_CHANNEL_DETAIL) with previous and next buttons
 * in the action bar. Config: "VideoData" (the list) and "VideoPosition". Each video shown is
 * reported through NewsVideoViewModel.recordVideoClick, and its UrlID goes back to the list
 * (request 10001) so the list can count the view.
 */
class VideoChannelDetailV2 : BaseFragment2() {

    private lateinit var binding: YoutubeFragmentBinding
    private var actionBar: ActionBarVideoChannelDetailBinding? = null
    private val viewModel: NewsVideoViewModel by viewModels()
    private var player: YouTubePlayer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = YoutubeFragmentBinding.inflate(inflater, container, false)
        // Seeding only when the list is empty keeps the view model's selection when the view is
        // rebuilt, instead of resetting it to the argument position.
        if (viewModel.videoList.value == null) {
            viewModel.videoList.value = fragmentArgs.getParcelableArrayList<GetVideoData>("VideoData")
            viewModel.selectedIndex.value = fragmentArgs.getInt("VideoPosition", 0)
        }

        actionBar = ActionBarVideoChannelDetailBinding.inflate(inflater, container!!, false).also { ab ->
            ab.backButton.text = languageProperties?.getProperty("BACK", "返回") ?: "返回"
            ab.backButton.setOnClickListener { parentFragmentManager.popBackStack() }
            // Both buttons step from the current index and leave range checks to select, so at
            // either end a click changes nothing.
            ab.previousButton.setOnClickListener { select((viewModel.selectedIndex.value ?: 0) - 1) }
            ab.nextButton.setOnClickListener { select((viewModel.selectedIndex.value ?: 0) + 1) }
            supportActionBar?.apply {
                setCustomView(ab.root)
                setDisplayOptions(16)
            }
        }

        // The player lives in the page's own frame.
        if (binding.root.id == View.NO_ID) binding.root.id = View.generateViewId()
        val playerFragment = YouTubePlayerSupportFragment()
        // Committed now, so the player fragment is attached before initialize is called on it.
        childFragmentManager.beginTransaction().replace(binding.root.id, playerFragment).commitNowAllowingStateLoss()
        playerFragment.initialize(YOUTUBE_KEY, object : YouTubePlayer.OnInitializedListener {
            override fun onInitializationSuccess(provider: YouTubePlayer.Provider, p: YouTubePlayer, wasRestored: Boolean) {
                player = p
                // When the player restores its own state, it keeps its video. Otherwise it cues
                // the video show already picked, since show may have run while player was still
                // null.
                if (!wasRestored) viewModel.selectedVideo.value?.let { p.cueVideo(it.UrlID) }
            }

            override fun onInitializationFailure(provider: YouTubePlayer.Provider, result: YouTubeInitializationResult) {
                ToastUtil.showMessage(activity, "Youtube播放異常(${result.name})")
            }
        })
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData delivers the current index when the view starts, so show runs for the initial
        // video as well as for each later change.
        viewModel.selectedIndex.observe(viewLifecycleOwner) { index -> show(index ?: 0) }
    }

    /** Moves to index when it is inside the list; the buttons at either end do nothing. */
    private fun select(index: Int) {
        val size = viewModel.videoList.value?.size ?: 0
        if (index in 0 until size) viewModel.selectedIndex.value = index
    }

    private fun show(index: Int) {
        val list: ArrayList<GetVideoData> = viewModel.videoList.value ?: return
        if (index !in list.indices) return
        val video = list[index]
        // This is a reference check. If show runs again for the same list entry, such as a
        // re-delivered index after the view is rebuilt, the click is not recorded and no result is
        // sent again, while the title and player are still refreshed.
        val isNewVideo = viewModel.selectedVideo.value !== video
        viewModel.selectedVideo.value = video
        actionBar?.let { ab ->
            ab.title.text = URLDecoder.decode(video.Title ?: "", "UTF-8")
            // With three videos, index 0 disables previous and index 2 disables next.
            ab.previousButton.isEnabled = index > 0
            ab.nextButton.isEnabled = index < list.size - 1
        }
        if (isNewVideo) viewModel.recordVideoClick(activity, video.VideoID)
        player?.cueVideo(video.UrlID)
        if (isNewVideo) targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().putExtra("UrlID", video.UrlID))
    }

    companion object {
        /** The app holds no YouTube developer key; the player API is given this placeholder. */
        private const val YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY"
    }
}
