/*
 * A compound row that inflates title_description_item into itself, holding a title, an editable
 * entry field, a description and a divider. Every constructor first runs setupInstance, which
 * reads DescriptionItemAttrs by index to fill the three texts, choose which parts show and set
 * their sizes in sp. Some constructors then override visibility, and callers change text through
 * the setters or read the entry through getInputSection.
 */
package se.galdabex.upskido.android.holders;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.galdabex.upskido.android.R;

public class TitleDescriptionItem extends LinearLayout {
    private TextView titleSection;
	private EditText inputSection;
    private TextView descriptionSection;
    private View divider;

	public TitleDescriptionItem(Context context) {
		super(context);
		setupInstance(context, null);
		// With no attributes the title defaults to hidden, so this constructor makes it visible
		// again.
		titleSection.setVisibility(VISIBLE);
		divider = findViewById(R.id.divider);

	}	

	public TitleDescriptionItem(Context context, AttributeSet attrs) {
		super(context,attrs);
		setupInstance(context, attrs);
		divider = findViewById(R.id.divider);
	}	
	
	public TitleDescriptionItem(Context context, AttributeSet attrs, String title, String description) {
		super(context,attrs);
		setupInstance(context, attrs);
		setTitle(title);
		setDescription(description);
		// The given title and description replace any attribute text and both views are forced
		// visible.
		titleSection.setVisibility(VISIBLE);
		descriptionSection.setVisibility(VISIBLE);
		divider = findViewById(R.id.divider);

	}	
	public TitleDescriptionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs);
		setupInstance(context, attrs);
		divider = findViewById(R.id.divider);

	}
	/**
	 * Sets up the class internally
	 * @param mContext
	 * @param attrs
	 */
	private void setupInstance(final Context mContext, AttributeSet attrs) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as parent and attachToRoot true puts the layout's views inside this
		// LinearLayout, so findViewById below finds them.
		layoutInflater.inflate(R.layout.title_description_item, this, true);
				
		final TypedArray a = mContext.obtainStyledAttributes(attrs,
		        R.styleable.DescriptionItemAttrs, 0, 0);
		for(int i = 0; i < a.getIndexCount(); i++) {
			TypedValue outvalue = new TypedValue();
		  a.getValue(i, outvalue);
		} 
		titleSection = (TextView)findViewById(R.id.titleSection);

		inputSection = (EditText)findViewById(R.id.entrySection);
		descriptionSection = (TextView)findViewById(R.id.descriptionSection);
		inputSection.setFocusable(true);
		inputSection.setFocusableInTouchMode(true);
		

		// Attribute indexes: 0 title, 1 description, 2 entry text; a missing string gives null.
		String title = a.getString(0);
		String entry = a.getString(2);
		String description = a.getString(1);
		
		titleSection.setText(title);
		inputSection.setText(entry);
		descriptionSection.setText(description);
		// Sizes default to 14sp for the title and 18sp for description and entry when index 8 or 9
		// is unset.
		int upperFieldFontSize = a.getInt(8, 14);
		int lowerFieldFontSize = a.getInt(9, 18);

		// Only the divider shows by default; title, entry and description stay GONE unless set
		// true.
		boolean showdivider	= a.getBoolean(6, true);
		boolean showentry= a.getBoolean(5, false);
		boolean showtitle		= a.getBoolean(3, false);
		boolean showdescription= a.getBoolean(4, false);

		inputSection.setVisibility((showentry) ? VISIBLE : GONE);
		titleSection.setVisibility((showtitle) ? VISIBLE : GONE);
		descriptionSection.setVisibility((showdescription) ? VISIBLE : GONE);
		titleSection.setTextSize(TypedValue.COMPLEX_UNIT_SP, upperFieldFontSize);
		descriptionSection.setTextSize(TypedValue.COMPLEX_UNIT_SP, lowerFieldFontSize);
		inputSection.setTextSize(TypedValue.COMPLEX_UNIT_SP, lowerFieldFontSize);
		divider = findViewById(R.id.divider);
		divider.setVisibility((showdivider) ? VISIBLE : GONE);
		// The TypedArray is recycled after the last read, so no attribute can be read from it past
		// this point.
		a.recycle();	
	}
	
	@Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

	public void setTitle(String title) {
		titleSection.setText(title);
	}
	
	public void setDescription(String description) {
		descriptionSection.setText(description);
	}
	
	public void setInputText(String entry) {
		inputSection.setText(entry);
	}
	
	/**
	 * Returns the live EditText, so callers read or listen to typed text directly.
	 */
	public EditText getInputSection() {
		return inputSection;
	}
	
}
