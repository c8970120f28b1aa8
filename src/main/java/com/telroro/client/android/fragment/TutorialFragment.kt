/*
 * Shows a four-page tutorial in a ViewPager, with a footer row of step indicator images kept in
 * sync with the current page. Each page is a StepFragment built by a factory that receives a
 * callback, and the page's next button invokes it, which either advances the pager or, on the last
 * page, navigates to the main graph. Steps 2 and 3 fill sample message rows with fixed data, and
 * step 2 also disables its sample list. onCreateView must run before next or pageSelected, because
 * it initializes the lateinit views they use.
 */
package com.telroro.client.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.telroro.client.android.MainActivity
import com.telroro.client.android.R
import com.telroro.client.android.adapter.StaticFragmentsPagerAdapter
import com.telroro.client.android.databinding.FragmentTutorialBinding
import com.telroro.client.android.databinding.TutorialStepImageViewBinding
import com.telroro.client.android.util.getClassificationDrawable
import com.telroro.client.android.util.getNavController
import com.telroro.client.view.MessagesView
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone

@MainActivity.RequireDrawerHidden
@MainActivity.RequireToolbarHidden
class TutorialFragment : Fragment() {

    /**
     * The list order is the page order, and its size is the step count shared by the adapter and
     * the indicator row.
     */
    private val stepFragmentFactories = listOf(::step1, ::step2, ::step3, ::step4)
    internal fun step1(onNext: () -> Unit) = Step1Fragment().init(R.layout.tutorial_view_1, onNext)
    internal fun step2(onNext: () -> Unit) = Step2Fragment().init(R.layout.tutorial_view_2, onNext)
    internal fun step3(onNext: () -> Unit) = Step3Fragment().init(R.layout.tutorial_view_3, onNext)
    internal fun step4(onNext: () -> Unit) = Step4Fragment().init(R.layout.tutorial_view_4, onNext)
    private val numberOfSteps get() = stepFragmentFactories.size

    private lateinit var viewPager: ViewPager
    private lateinit var footerLayout: LinearLayout
    private lateinit var designTimeTutorialViewLayout: LinearLayout
    private lateinit var stepViews: List<ImageView>

    /**
     * init must be called before the fragment is shown, because onNext is lateinit and viewId
     * otherwise stays 0 when inflated.
     */
    abstract class StepFragment : Fragment() {
        var viewId: Int = 0
        lateinit var onNext: () -> Unit

        fun init(viewId: Int, onNext: () -> Unit): StepFragment {
            this.viewId = viewId
            this.onNext = onNext
            return this
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // The layout is inflated without a parent, so the layout_ attributes on its root
            // element are not applied.
            val rootView = inflater.inflate(viewId, null) as ViewGroup
            // Every step layout needs a tutorial_button_next view; without one, findViewById
            // returns null and this call throws.
            rootView.findViewById<View>(R.id.tutorial_button_next).setOnClickListener { onNext() }
            return rootView
        }

        fun setMessageItemData(
            rootView: ViewGroup,
            classification: MessagesView.Message.Classification,
            reported: Boolean,
            sender: String,
            subject: String,
            hour: Int,
            minute: Int,
        ) {
            rootView.findViewById<ImageView>(R.id.messages_list_message_classification_image_view).setImageDrawable(
                getClassificationDrawable(classification, reported)
            )
            rootView.findViewById<TextView>(R.id.messages_list_message_sender_text_view).text = sender
            rootView.findViewById<TextView>(R.id.messages_list_message_subject_text_view).text = subject
            // The hour and minute become milliseconds since the epoch, formatted in UTC so the
            // device zone cannot shift them. For example, hour 8 and minute 4 give (480 + 4) *
            // 60000 = 29,040,000 ms, shown as 08:04 or 8:04 AM depending on locale.
            rootView.findViewById<TextView>(R.id.messages_list_message_time_text_view).text =
                DateFormat.getTimeInstance(DateFormat.SHORT).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.format(Date(((hour * 60 + minute) * 60000).toLong()))
        }
    }

    class Step1Fragment : StepFragment()

    class Step2Fragment : StepFragment() {

        /**
         * The root is cast to ViewGroup inside apply so that the sample views can be looked up by
         * ID on it.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            super.onCreateView(inflater, container, savedInstanceState).apply { this as ViewGroup

                // Disable messages interaction
                disableClicksRecursively(findViewById(R.id.messages_sample))

                // Replace header with translated one
                findViewById<ViewGroup>(R.id.messages_section).findViewById<TextView>(
                    R.id.messages_list_section_title_text_view)
                    .setText(R.string.tutorial_step2_message_item_header)

                // Set item data
                setMessageItemData(
                    rootView = findViewById(R.id.messages_item1),
                    classification = MessagesView.Message.Classification.Newsletter,
                    reported = true,
                    sender = "Acme Store News <noreply@news-shop.example>",
                    subject = "Get the best prices in history",
                    hour = 8,
                    minute = 4,
                )
                setMessageItemData(
                    rootView = findViewById(R.id.messages_item2),
                    classification = MessagesView.Message.Classification.Spam,
                    reported = false,
                    sender = "Pharmacy online <hello@pills-shop.example>",
                    subject = "Real medicines no kidding",
                    hour = 7,
                    minute = 56,
                )
                setMessageItemData(
                    rootView = findViewById(R.id.messages_item3),
                    classification = MessagesView.Message.Classification.Virus,
                    reported = false,
                    sender = "John Smith <sender@mail.example>",
                    subject = "Please open the attached file",
                    hour = 7,
                    minute = 22,
                )
            }
    }

    class Step3Fragment : StepFragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            super.onCreateView(inflater, container, savedInstanceState).apply { this as ViewGroup

                // Set item data
                setMessageItemData(
                    rootView = findViewById(R.id.message_sample_item),
                    classification = MessagesView.Message.Classification.Newsletter,
                    reported = false,
                    sender = "Super Store <noreply@big-shop.example>",
                    subject = "Open now for the best prices ever",
                    hour = 10,
                    minute = 16,
                )
            }
    }


    class Step4Fragment : StepFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentTutorialBinding.inflate(inflater, container, false)
        viewPager = binding.tutorialViewPager
        footerLayout = binding.tutorialFooterLayout
        designTimeTutorialViewLayout = binding.tutorialDesignTimeTutorialViewLayout

        // This is used to make Android Studio show the tutorial as it shows other fragments in editor.
        // It wouldn't display them otherwise, because they're in ViewPager.
        val rootView = binding.root
        (designTimeTutorialViewLayout.parent as ViewGroup).removeView(designTimeTutorialViewLayout)

        /**
         * The adapter asks for pages by index, and each one is built from its factory with a
         * callback that calls next().
         */
        viewPager.adapter = StaticFragmentsPagerAdapter(childFragmentManager, numberOfSteps) {
            stepFragmentFactories[it] { next() }
        }

        /**
         * This keeps the indicators in sync whether the page changes by swipe, by the next button
         * or by tapping an indicator.
         */
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = pageSelected(position)
        })
        viewPager.currentItem = 0

        /**
         * ImageView children already in the footer are reused first, then new indicators are
         * inflated and appended. Because the sequence is lazy and limited by take, addView runs
         * only for as many as are still missing to reach numberOfSteps. Existing ImageViews beyond
         * that count are left untouched.
         */
        stepViews = (0 until footerLayout.childCount)
            .map { footerLayout.getChildAt(it) }.filterIsInstance<ImageView>()
            .asSequence()
            .plus(generateSequence {
                TutorialStepImageViewBinding.inflate(inflater, footerLayout, false).root
            }.onEach { stepView -> footerLayout.addView(stepView) })
            .take(numberOfSteps)
            .toList()
            .onEachIndexed { index, stepView ->
                with(stepView) {
                    visibility = View.VISIBLE
                    // Only the first indicator starts selected, to match currentItem 0 set above.
                    isSelected = index == 0
                    // Setting currentItem fires onPageSelected, which updates the selection state
                    // of the indicators.
                    setOnClickListener { viewPager.currentItem = index }
                }
            }

        return rootView
    }

    /**
     * Exactly the indicator whose index equals position is selected, and all the others are
     * cleared.
     */
    private fun pageSelected(position: Int) {
        stepViews.forEachIndexed { selectedPosition, view -> view.isSelected = selectedPosition == position }
    }

    internal fun next() {
        // With four steps, index 3 satisfies 3 >= 3 and leaves the tutorial; the lower indexes
        // move forward one page with animation.
        if (viewPager.currentItem >= numberOfSteps - 1) {
            // We're on the last page
            getNavController().navigate(TutorialFragmentDirections.mainGraphAction())
        } else {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        }
    }

    companion object {

        /**
         * Marks the view and every descendant as disabled, depth first, so nested rows in the
         * sample list are covered too.
         */
        private fun disableClicksRecursively(view: View) {
            view.isEnabled = false
            if (view is ViewGroup) {
                repeat(view.childCount) { idx -> disableClicksRecursively(view.getChildAt(idx)) }
            }
        }
    }
}
