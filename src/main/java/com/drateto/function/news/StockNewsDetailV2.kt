package com.drateto.function.news

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.drateto.finance.sqlite.util.PreferenceStore
import com.drateto.function.binding.ActionBarNewsChannelDetailBinding
import com.drateto.variable.`object`.SharePreferenceKey
import com.drateto.widget.SwitchButton

class StockNewsDetailV2 {

    /**
     * Calls ownerProducer on every invoke, so the store comes from whichever owner it returns at
     * that moment.
     */
    class ViewModelsStoreProducer(
        private val ownerProducer: () -> ViewModelStoreOwner,
    ) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
    }

    /**
     * Always returns the same fragment passed in.
     */
    class ViewModelsFragmentProducer(
        private val thisViewModels: Fragment,
    ) : () -> Fragment {
        override fun invoke() = thisViewModels
    }

    internal object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {}
    }

    internal class FontSizeClickListener(
        private val binding: ActionBarNewsChannelDetailBinding,
        private val detail: StockNewsDetailV2
    ) : View.OnClickListener {
        /**
         * Reads binding.font at click time, so it uses the view bound then.
         */
        override fun onClick(view: View?) {
            handleFontClick(detail, binding.font)
        }
    }

    class LightModeSwitchListener(
        lightMode: Boolean,
        private val prefs: PreferenceStore,
        private val detail: StockNewsDetailV2,
        fontView: ImageView?
    ) : SwitchButton.CheckedChangeListener {

        /**
         * The category is set first so the flag is stored under "NewChannel". The theme is applied
         * only after the new value is saved.
         */
        override fun onCheckedChanged(isChecked: Boolean) {
            prefs.setCategory("NewChannel")
            prefs.putBoolean(SharePreferenceKey.NEWS_CHANNEL_LIGHT_MODE, isChecked)
            applyTheme(detail)
        }
    }
}
