package com.drateto.function.aftermarket;

import com.drateto.function.EmptyFragment;

/**
 * The after-market "n17" tab of NativeTabFragment's stock pages. This page has no body
 * (no layout, no telegram, no reader); NativeTabFragment opens it by its tab id,
 * so it stands as an empty page.
 */
public class N17Fragment extends EmptyFragment {
}
