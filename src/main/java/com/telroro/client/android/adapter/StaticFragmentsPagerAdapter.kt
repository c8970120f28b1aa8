/*
 * Serves a fixed count of pager pages built by a caller-supplied factory, resuming only the
 * fragment currently shown.
 */
package com.telroro.client.android.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class StaticFragmentsPagerAdapter(
    fragmentManager: FragmentManager,
    private val count: Int,
    private val fragmentFactory: (Int) -> Fragment
) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = fragmentFactory(position)

    override fun getCount() = count

    /**
     * instantiateItem reuses the fragment the FragmentManager already holds for this position,
     * calling getItem only when none exists yet.
     */
    fun getFragment(container: ViewGroup, position: Int) =
        instantiateItem(container, position) as Fragment
}
