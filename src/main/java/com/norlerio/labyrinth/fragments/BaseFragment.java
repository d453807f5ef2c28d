package com.norlerio.labyrinth.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base for the pages that MainPagerAdapter hands to the pager.
 */
public abstract class BaseFragment extends Fragment {
}
