/*
 * Plain mutable data holder for one classification action entry: an icon or thumbnail bitmap, a
 * title, an optional description and display flags. Every constructor sets the title, description,
 * icon and action id; the shorter ones pass null for missing parts and -1 when no id is given. The
 * sticky, selected, thumb, divider and greyed-out values start at false or null and change only
 * through setters.
 */
package se.galdabex.upskido.android.holders;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ClassificationActionItem
{
	private Drawable icon;
	private Bitmap thumb;
	private String title;
	private String desciption;
	private boolean sticky;
	private boolean selected;
	/**
	 * -1 marks an item with no action id; every constructor overwrites this field and passes -1
	 * where no id argument is taken.
	 */
	private int actionId = -1;
	private boolean greyedOutDescription;
	private boolean showDivider;

	//Default constructor
	public ClassificationActionItem()
	{
		this(-1, null, null, null);
	}

	public ClassificationActionItem(int actionId, String title)
	{
		this(actionId, title, null, null);

	}

	//Constructor
	public ClassificationActionItem(Drawable icon)
	{
		this(-1, null, null, icon);
	}

	public ClassificationActionItem(int actionId, Drawable icon)
	{
		this(actionId, null, null, icon);

	}

	/**
	 * Sets the same four fields as the four-argument constructor, with the description left null.
	 */
	public ClassificationActionItem(int actionId, String title, Drawable icon)
	{
		this.title = title;
		desciption = null;
		this.icon = icon;
		this.actionId = actionId;
	}

	public ClassificationActionItem(int actionId, String title, String description, Drawable icon)
	{
		this.title = title;
		desciption = description;
		this.icon = icon;
		this.actionId = actionId;
		greyedOutDescription = false;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDesciption()
	{
		return desciption;
	}

	public void setIcon(Drawable icon)
	{
		this.icon = icon;
	}

	public Drawable getIcon()
	{
		return icon;
	}

	public void setActionId(int actionId)
	{
		this.actionId = actionId;
	}

	public int getActionId()
	{
		return actionId;
	}

	public void setSticky(boolean sticky)
	{
		this.sticky = sticky;
	}

	public boolean isSticky()
	{
		return sticky;
	}

	public void setDescription(String description)
	{
		this.desciption = description;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setThumb(Bitmap thumb)
	{
		this.thumb = thumb;
	}

	public Bitmap getThumb()
	{
		return thumb;
	}

	public boolean isGreyedOutDescription()
	{
		return greyedOutDescription;
	}

	public void setGreyedOutDescription(boolean greyedOutDescription)
	{
		this.greyedOutDescription = greyedOutDescription;
	}

	public boolean getDivider()
	{
		return showDivider;
	}

	/**
	 * Returns the value it was given, so a caller can store the flag and use it in one expression.
	 */
	public boolean setDivider(boolean showDivider)
	{
		this.showDivider = showDivider;
		return showDivider;
	}
}
