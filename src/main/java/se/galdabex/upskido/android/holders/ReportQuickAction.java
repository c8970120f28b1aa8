/*
 * A popup list of action items, each an inflated row in a LinearLayout track, that positions
 * itself beside an anchor view with a pointing arrow. Callers construct it with an orientation,
 * add headers, borders and action items in display order, set a click listener, then call show
 * with the anchor. Two counters are shared by the add methods: mInsertPos is the view index in the
 * track for every added view, while mChildPos counts only action items and becomes the position
 * reported to the listener and used to look the item up in actionItems. clearActionItems resets
 * both together with the list.
 */
package se.galdabex.upskido.android.holders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import se.galdabex.upskido.android.R;

public class ReportQuickAction extends PopupWindows {

    /**
     * Animation choices read by setAnimationStyle through mAnimStyle; the constructor starts with
     * ANIM_AUTO, which picks the style from where the arrow falls across the screen.
     */
    public static final int ANIM_AUTO = 5;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_REFLECT = 4;
    /**
     * Arrow constants match the cases in setArrowType, and HORIZONTAL or VERTICAL is the
     * orientation passed to the constructor and compared with mOrientation.
     */
    public static final int DOWN_ARROW = 1;
    public static final int HORIZONTAL = 0;
    public static final int LEFT_ARROW = 0;
    public static final int RIGHT_ARROW = 3;
    public static final int UP_ARROW = 2;
    public static final int VERTICAL = 1;

	 /**
	  * The arrow view currently in use; it is one of the four arrow views below, chosen by
	  * setArrowType, and show reads its size and layout margins.
	  */
	 private ImageView mArrow;
	 private ImageView leftArrow;
	 private ImageView rightArrow;
	 private ImageView upArrow;
	 private ImageView downArrow;
    private View mRootView;
    private LayoutInflater mInflater;
    private ViewGroup mTrack;
    private OnActionItemClickListener mItemClickListener;
    private OnDismissListener mDismissListener;

    private List<ClassificationActionItem> actionItems = new ArrayList<ClassificationActionItem>();

    /**
     * Index of the next action item; headers and borders do not advance it, so it stays equal to
     * the item's index in actionItems as long as items are only added through addActionItem.
     */
    private int mChildPos;
    /**
     * View index in mTrack where the next header, border or item goes. For example header, item A,
     * border, item B give A view index 1 with position 0, and B view index 3 with position 1.
     */
    private int mInsertPos;
    private int mAnimStyle;
    private int mOrientation;
    private int mArrowType;
    
    /**
     * Creates the popup with the given layout orientation.
     *
     * @param context   {@link Context}.
     * @param orientation Layout orientation, can be vertical or horizontal.
     */
    public ReportQuickAction(Context context, int orientation) {
        super(context);
        
        // Kept so setRootViewId and both addActionItem overloads can choose horizontal or vertical
        // layouts; any value other than HORIZONTAL is treated as vertical.
        mOrientation = orientation;
        
        // Fetched before setRootViewId, which needs it to build the root view.
        mInflater 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        mAnimStyle  = ReportQuickAction.ANIM_AUTO;
        mChildPos   = 0;
        
        // Must run before the arrow lookups below, since they search inside mRootView, which this
        // call creates. The same layout is inflated for either orientation; only the track's
        // LinearLayout orientation changes.
        setRootViewId(context,R.layout.popup_vertical);
        leftArrow 	= (ImageView) mRootView.findViewById(R.id.arrow_left);
        rightArrow 	= (ImageView) mRootView.findViewById(R.id.arrow_right);
        upArrow 	= (ImageView) mRootView.findViewById(R.id.arrow_up);
        downArrow 	= (ImageView) mRootView.findViewById(R.id.arrow_down);
        // mArrowType is still 0 here, which equals LEFT_ARROW, so the left arrow starts visible
        // until show chooses again.
        setArrowType(mArrowType);

        // Touches outside the popup notify the dismiss listener before the window is closed;
        // returning false lets every event continue through normal handling.
        mWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                	if (mDismissListener != null)
                		mDismissListener.onDismiss();
                    mWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Inflates the root layout and sets it as the popup content.
     */
    private void setRootViewId(Context context, int id) {
        // Inflated with no parent, so the WRAP_CONTENT params set below size the root; mTrack is
        // the container that every header, border and item is inserted into.
        mRootView   = (ViewGroup) mInflater.inflate(id, null);
        mTrack      = (ViewGroup) mRootView.findViewById(R.id.tracks);
        if (mOrientation == HORIZONTAL)
         ((LinearLayout) mTrack).setOrientation(LinearLayout.HORIZONTAL);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, 
        		ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mRootView);

    }
    
    /**
     * Selects which arrow is shown and hides the others.
     *
     * @param arrowType One of {@link #LEFT_ARROW}, {@link #RIGHT_ARROW}, {@link #UP_ARROW} or {@link #DOWN_ARROW}
     */
    private void setArrowType(int arrowType) {
      // All four arrows are hidden first so exactly one ends up visible; an unknown value falls
      // back to the left arrow.
      mArrowType = arrowType;
   	  leftArrow.setVisibility(View.GONE);
   	  rightArrow.setVisibility(View.GONE);
   	  upArrow.setVisibility(View.GONE);
   	  downArrow.setVisibility(View.GONE);
   	  switch (arrowType) {
    	case LEFT_ARROW:
    		mArrow 	= leftArrow;
    		break;
    	case RIGHT_ARROW:
    		mArrow 	= rightArrow;
    		break;
    	case UP_ARROW:
    		mArrow 	= upArrow;
    		break;
    	case DOWN_ARROW:
    		mArrow 	= downArrow;
    		break;
    	default:
    		mArrow = leftArrow;
          break;
    	
      }
   	  mArrow.setVisibility(View.VISIBLE);
    }
    
    /**
     * Left empty, so nothing extra happens when the popup shows.
     */
    @Override
    protected void onShow() {
         
    }


    /**
     * Add a text header between groups of items
     * @param headerResourceId
     * @param headerText
     * @param dividerAbove
     */
    public void addHeader(int headerResourceId, String headerText, boolean dividerAbove) {
    	// Inserted at mInsertPos and advancing only that counter, so a header shifts later views
    	// but not the item positions reported to the listener.
    	View container = mInflater.inflate(R.layout.horizontal_text_divider, null);
        TextView divText = (TextView) container.findViewById(R.id.div_text1);
        divText.setText(headerText);
     
     // add to layout
     mTrack.addView(container, mInsertPos);
     View divider = container.findViewById(R.id.divider1);
     divider.setVisibility(dividerAbove ? View.VISIBLE : View.GONE);

     mInsertPos++;
    }
        
    public void addVerticalBorder() {
    	// Adds a divider view at the current insert point and, like addHeader, leaves mChildPos
    	// unchanged.
    	View container = mInflater.inflate(R.layout.vertical_divider, null);
     // add to layout
     mTrack.addView(container, mInsertPos);
     mInsertPos++;
    }
    
    /**
     * Add action item
     * @param action
     */
    public void addActionItem(final ClassificationActionItem action, boolean forceHorizontal) {
     // Each item is appended to the list, so its index matches the position given to the listener.
     actionItems.add(action);
     // A null icon keeps its space with INVISIBLE, a null title removes the title view, and a null
     // description leaves the description view as the layout defines it; the single-argument
     // overload instead hides a missing icon and description with GONE.
     final String  title   	= action.getTitle();
     final String  description   	= action.getDesciption();

     final Drawable icon  	= action.getIcon();

     final boolean showDivider = action.getDivider();
     View container;
     if (mOrientation == HORIZONTAL) {
      container = mInflater.inflate(R.layout.classification_action_item_horizontal, null);
     } else {
      container = mInflater.inflate(R.layout.classification_action_item_vertical, null);
     }

     final ImageView img 		= (ImageView) container.findViewById(R.id.classification_iv_icon1);
     final TextView text 		= (TextView)  container.findViewById(R.id.classification_iv_title);
     final TextView descText  	= (TextView)  container.findViewById(R.id.classification_iv_description);
     final View     popoverDivider  = container.findViewById(R.id.popoverDivider);
     if (icon != null) {
      img.setImageDrawable(icon);
     } else {
      img.setVisibility(View.INVISIBLE);
     }

     if (title != null) {
      text.setText(title);
     } else {
      text.setVisibility(View.GONE);
     }
 
     if (description != null) {
   	  // A greyed-out description leaves only the description visible: the icon keeps its space but
   	  // is hidden and the title collapses.
   	  if (action.isGreyedOutDescription()) {
          img.setVisibility(View.INVISIBLE);
           text.setVisibility(View.GONE);
      }
      descText.setText(description);
     }
     
     if (showDivider) {
    	 popoverDivider.setVisibility(View.VISIBLE);
       } else {
    	 popoverDivider.setVisibility(View.GONE);
       }
     
     // pos and actionId are copied into finals now, so each row's listener reports the values it
     // was added with even after the counters move on.
     final int pos = mChildPos;
     final int actionId = action.getActionId();
     container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       if (mItemClickListener != null)
        mItemClickListener.onItemClick(ReportQuickAction.this, pos, actionId);
       // After the listener runs, the item is looked up again by pos; a sticky item keeps the
       // popup open, any other closes it with dismiss.
       if (!getActionItem(pos).isSticky()) {
        dismiss();
       }
      }
     });

     container.setFocusable(true);
     container.setClickable(true);
     // The row goes in at mInsertPos, then both counters advance together, keeping the item's
     // position equal to its index in actionItems.
     mTrack.addView(container, mInsertPos);
     mChildPos++;
     mInsertPos++;
    }

    /**
     * Add action item
     * @param action
     */
    public void addActionItem(final ClassificationActionItem action) {
     // Same binding as the two-argument overload, except that a null icon and a null description
     // are hidden with GONE so they take no space.
     actionItems.add(action);
     final String  title   	= action.getTitle();
     final String  description   	= action.getDesciption();

     final Drawable icon  	= action.getIcon();

     final boolean showDivider = action.getDivider();
     View container;
     if (mOrientation == HORIZONTAL) {
      container = mInflater.inflate(R.layout.classification_action_item_horizontal, null);
     } else {
      container = mInflater.inflate(R.layout.classification_action_item_vertical, null);
     }

     final ImageView img 		= (ImageView) container.findViewById(R.id.classification_iv_icon1);
     final TextView text 		= (TextView)  container.findViewById(R.id.classification_iv_title);
     final TextView descText  	= (TextView)  container.findViewById(R.id.classification_iv_description);
     final View     popoverDivider  = container.findViewById(R.id.popoverDivider);
     if (icon != null) {
      img.setImageDrawable(icon);
     } else {
      img.setVisibility(View.GONE);
     }

     if (title != null) {
      text.setText(title);
     } else {
      text.setVisibility(View.GONE);
     }
 
     if (description != null) {
   	  if (action.isGreyedOutDescription()) {
          img.setVisibility(View.INVISIBLE);
           text.setVisibility(View.GONE);
      }
      descText.setText(description);
     } else {
       descText.setVisibility(View.GONE);      	 
     }
     if (showDivider) {
    	 popoverDivider.setVisibility(View.VISIBLE);
       } else {
    	 popoverDivider.setVisibility(View.GONE);
       }
     
     final int pos = mChildPos;
     final int actionId = action.getActionId();
     container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       if (mItemClickListener != null)
        mItemClickListener.onItemClick(ReportQuickAction.this, pos, actionId);
       if (!getActionItem(pos).isSticky()) {
        dismiss();
       }
      }
     });

     container.setFocusable(true);
     container.setClickable(true);
     mTrack.addView(container, mInsertPos);
     mChildPos++;
     mInsertPos++;
    }
    /**
     * Binds icon, title and a click handler onto a container the caller already holds, without
     * inserting the view into mTrack or appending to actionItems, yet it still advances mChildPos.
     * Its click handler dismisses every time, with no sticky check.
     */
    private void populateBundleToPopup(final ClassificationActionItem action,
			View container, 
			final ImageView img, 
			final TextView text, 
			boolean addView) {
		final String  title   	= action.getTitle();
		final Drawable icon  	= action.getIcon();
		     if (icon != null) {
		      img.setImageDrawable(icon);
		     } else {
		      img.setVisibility(View.GONE);
		     }

		     if (title != null) {
		      text.setText(title);
		     } else {
		      text.setVisibility(View.GONE);
		     }
		     
		     final int pos = mChildPos;
		     final int actionId = action.getActionId();
		     container.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		       if (mItemClickListener != null)
		        mItemClickListener.onItemClick(ReportQuickAction.this, pos, actionId);
		       dismiss();
		      }
		     });

		     container.setFocusable(true);
		     container.setClickable(true);
		     mChildPos++;
	}
	/**
     * Set listener for action item clicks.
     * 
     * @param listener
     */
    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }
	
  public ClassificationActionItem getActionItem(int index) {
    // index is the position passed to the listener; List.get throws IndexOutOfBoundsException for
    // an index outside the list.
    return actionItems.get(index);
   }


    public void show (View anchor) {
     // Both offsets are 30dp in pixels, the smallest gap kept between the popup and the screen
     // edges when it is clamped below.
     int minYOffset = convertDpToPixel(anchor, 30.0f);
     int minXOffset = convertDpToPixel(anchor, 30.0f);
         preShow();

         int anchorPointX = -1;
         int anchorPointY = -1;
         
         // Pick the arrow direction: left first, then right, then up, then down.
         // If none fits, the arrow is hidden.
         int[] location = new int[2];
         anchor.getLocationOnScreen(location);

         // Anchor bounds in screen coordinates, the same space that showAtLocation uses for
         // popoverX and popoverY.
         Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getMeasuredWidth(), location[1] + anchor.getHeight());
         Log.d(this.getClass().getName(), "Anchor rect: "+anchorRect);

         // Screen size in pixels from the default display; every fit test and clamp below compares
         // against it.
         int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
         int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
         int popoverX = -1, popoverY = -1;

         //Default, 'try' to put the popup window to the left
         setArrowType(LEFT_ARROW);
         // The arrow is set to left and the root measured unconstrained so the measured sizes used
         // in every branch exist before a direction is chosen.
         mRootView.measure(0, 0);

         // The footprint counts the root plus half the arrow.
         int popWidth = mArrow.getMeasuredWidth()/2 + mRootView.getMeasuredWidth();
         int popHeight = mArrow.getMeasuredHeight()/2 + mRootView.getMeasuredHeight();

         //Helpers to get the correct content position of the anchor
         int anchorContentHeight = anchor.getMeasuredHeight() - anchor.getPaddingTop() - anchor.getPaddingBottom();
         int anchorContentWidth = anchor.getMeasuredWidth() - anchor.getPaddingLeft() - anchor.getPaddingRight();
         // Left arrow: the anchor starts in the left half, the popup fits right of that edge, and
         // the room below the anchor exceeds its distance from the left edge. Example on a
         // 1080x1920 screen: an anchor with left 100 and bottom 600 and a popWidth of 500 passes,
         // since 100 < 540, 600 < 1080 and 1320 > 100.
         if(anchorRect.left < (screenWidth/2) && anchorRect.left + popWidth < screenWidth && (screenHeight - anchorRect.bottom > anchorRect.left)) {
             setArrowType(LEFT_ARROW);
             anchorPointX = anchorRect.left + anchorRect.width() - anchor.getPaddingRight();
             anchorPointY = anchorRect.top + anchor.getPaddingTop() + (anchorContentHeight)/2;
             // The popup sits just right of the anchor's padded right edge and is centered
             // vertically on the anchor's content.
             popoverX = anchorPointX-mArrow.getMeasuredWidth()/2;
             popoverY = anchorPointY - mRootView.getMeasuredHeight()/2;
         }
         else if (anchorRect.left > (screenWidth/2) && (anchorRect.right - popWidth > 0) && (screenHeight - anchorRect.bottom > screenWidth - anchorRect.right)) {
             setArrowType(RIGHT_ARROW);
             anchorPointX = anchorRect.left + anchor.getPaddingLeft();
             anchorPointY = anchorRect.top + anchor.getPaddingTop() + (anchorContentHeight)/2;
             // The popup's right side lines up with the anchor's padded left edge, overlapped by
             // half an arrow width.
             popoverX = anchorPointX - mRootView.getMeasuredWidth() + leftArrow.getMeasuredWidth()/2;
             popoverY = anchorPointY - mRootView.getMeasuredHeight()/2;
         }
         else if (anchorRect.top < (screenHeight/2) && (anchorRect.top + popHeight < screenHeight)) {
             setArrowType(UP_ARROW);
             anchorPointX = anchorRect.left + anchor.getPaddingLeft() + (anchorContentWidth)/2;
             anchorPointY = anchorRect.bottom - anchor.getPaddingBottom();
             popoverY = anchorPointY + leftArrow.getMeasuredHeight()/2;
             popoverX = anchorPointX - mRootView.getMeasuredWidth()/2;
         }
         else if (anchorRect.top > screenHeight/2 && (anchorRect.bottom - popHeight > 0)) {
             setArrowType(DOWN_ARROW);
             anchorPointX = anchorRect.left + anchor.getPaddingLeft() + (anchorContentWidth)/2;
             anchorPointY = anchorRect.top + anchor.getPaddingTop();
             popoverY = anchorPointY - mRootView.getMeasuredHeight() - leftArrow.getMeasuredHeight()/2;
             popoverX = anchorPointX - mRootView.getMeasuredWidth()/2;
         }
         else {
             //No direction fits => hide the arrow
             mArrow.setVisibility(View.GONE);
         }
         Log.d("ReportQuickAction", "Anchor: "+anchorPointX +","+anchorPointY + ". Screen: "+screenWidth+","+screenHeight+". Popover: "+popoverX+","+popoverY);

         // The margins set here move the arrow inside the popup so it still points at the anchor
         // after the popup is clamped to the screen.
         ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mArrow.getLayoutParams();
         if(mArrowType == RIGHT_ARROW || mArrowType == LEFT_ARROW) {
             int origPopoverY = popoverY;
      	    // Example with 30dp = 90px, root height 400 and arrow height 40: a popoverY of -40 is
      	    // raised to 90, so topMargin becomes 200 - 20 + (-40 - 90) = 50, moving the arrow up
      	    // by the 130 pixels the popup moved down.
      	    if (popoverY < minYOffset) {
      	        //New position is above the offset
      	        popoverY = minYOffset;
      	    } else if ((mRootView.getMeasuredHeight() + popoverY) + minYOffset > screenHeight) {
      	        //New position is past the bottom
      	        popoverY = screenHeight - minYOffset - mRootView.getMeasuredHeight();
      	    }
                 
      	    //The new top margin for the arrow has to be corrected to account for the change in popover position.
      	    param.topMargin = (mRootView.getMeasuredHeight()/2) - (leftArrow.getMeasuredHeight()/2);
      	    if (Math.abs(origPopoverY - popoverY) > 0) {
      		    param.topMargin += (origPopoverY - popoverY); //Top margin gets negative if new position is above old
      	    }
         }
         else {
      	   int origPopoverX = popoverX;
      	   // Same clamping horizontally for up and down arrows, against minXOffset at the left and
      	   // right screen edges.
      	   if (popoverX < minXOffset) {
         		    //New position is before the left offset
      		    popoverX = minXOffset;
      	    } else if ((mRootView.getMeasuredWidth() + popoverX) + minXOffset > screenWidth) {
      	      //New position is past the right
      		    popoverX = screenWidth - minXOffset - mRootView.getMeasuredWidth();
      	    }

      	    //Update left margin to account for new positions and getMeasuredWidth()/2 for center offset
      	    param.leftMargin = (mRootView.getMeasuredWidth()/2) - (leftArrow.getMeasuredWidth()/2);
      	    if (Math.abs(origPopoverX - popoverX) > 0) {
      	    	param.leftMargin += (origPopoverX - popoverX); //Left margin gets negative if new position is before old
      	    }
         }

         //Arrow falls outside the popup: hide it and center the popup on screen.
         if(param.topMargin < 0 || param.leftMargin < 0 || param.topMargin + leftArrow.getMeasuredHeight() > mRootView.getMeasuredHeight() || param.leftMargin + leftArrow.getMeasuredWidth() > mRootView.getMeasuredWidth()) {
      	    mArrow.setVisibility(View.GONE);
      	    // Example: on a 1080x1920 screen a 500x400 root is placed at 290,760.
      	    popoverX = (screenWidth/2) - (mRootView.getMeasuredWidth()/2);
      	    popoverY = (screenHeight/2) - (mRootView.getMeasuredHeight()/2);
         }

         //Render to screen
         mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popoverX, popoverY);
     }
    
    /**
     * Chooses the window's animation from mAnimStyle; onTop selects a PopUp style and otherwise a
     * PopDown style. For ANIM_AUTO the arrow's left edge picks the style by screen quarter: with
     * screenWidth 1080 the cuts are 270 and 810, so arrowPos 200 grows from the left, 500 from the
     * center and 900 from the right.
     */
    private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
     int popUpLeftStyle = R.style.Animations_PopUpMenu_Left;
     int popUpCenterStyle = R.style.Animations_PopUpMenu_Center;
     int popDownRightStyle = R.style.Animations_PopDownMenu_Right;
  	int arrowPos			= requestedX - mArrow.getMeasuredWidth()/2;
    
      switch (mAnimStyle) {
      case ANIM_GROW_FROM_LEFT:
       mWindow.setAnimationStyle((onTop) ? popUpLeftStyle : R.style.Animations_PopDownMenu_Left);
       break;
                    
      case ANIM_GROW_FROM_RIGHT:
       mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
       break;
                      
      case ANIM_GROW_FROM_CENTER:
       mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
       break;
                      
      case ANIM_REFLECT:
       mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
       break;
                      
      	case ANIM_AUTO:
      	 if (arrowPos <= screenWidth/4) {
      	  mWindow.setAnimationStyle((onTop) ? popUpLeftStyle : R.style.Animations_PopDownMenu_Left);
      	 } else if (arrowPos > screenWidth/4 && arrowPos < 3 * (screenWidth/4)) {
      	  mWindow.setAnimationStyle((onTop) ? popUpCenterStyle : R.style.Animations_PopDownMenu_Center);
      	 } else {
      	  mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : popDownRightStyle);
      	 }
      	break;
      }
     }
    /**
     * Set listener on window dismissed.
     * 
     * @param listener
     */
    public void setOnDismissListener(OnDismissListener listener) {
     // The constructor's outside-touch interceptor calls this listener before closing the window.
     mDismissListener = listener;
    }
    
    /**
     * Empties the list, removes the views in mTrack and resets both counters.
     */
    public void clearActionItems() {
    	// Clearing the list and the track together keeps view indexes and item positions matched
    	// for the next round of adds.
    	actionItems.clear();
    	mTrack.removeAllViews();
    	mChildPos = 0;
    	mInsertPos = 0;
    }

    /**
     * Listener for item click
     *
     */
    public interface OnActionItemClickListener {
        /**
         * pos is the item's position in actionItems and actionId the value of its getActionId,
         * both fixed when the item was added.
         */
        public abstract void onItemClick(ReportQuickAction source, int pos, int actionId);
    }

    /**
     * Listener for window dismiss
     * 
     */
    public interface OnDismissListener {
        public abstract void onDismiss();
    }
    
    private int convertDpToPixel(View v, float dp) {
    	Resources r = v.getResources();
    	DisplayMetrics metrics = r.getDisplayMetrics();

    	// densityDpi / 160 is pixels per dp; for example 30dp at 480 dpi gives 90 pixels, and the
    	// cast drops any fraction.
    	float px = dp * (metrics.densityDpi / 160f);
    	return (int)px;
    }
}
