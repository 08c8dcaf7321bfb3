/*
 * Placeholder layout that shows an icon, an optional title, a tip and an optional action text, set
 * from XML attributes and arranged vertically or horizontally. The constructor reads the
 * attributes, inflates one of two layouts into itself, binds the child views and then applies the
 * texts. Title and tip may hold tokens such as [g=first|second]: a male gender gets the second
 * word and any other gender the first. The gender comes from the hosting activity's intent extra
 * and defaults to MALE, and setGender applies the title and tip texts from XML again.
 */
package com.ralrevel.dating.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.ralrevel.dating.R;
import com.ralrevel.dating.util.IntentUtils;
import com.ralrevel.dating.util.StringUtils;
import com.jestadigital.ilove.api.domain.Gender;
import com.jestadigital.ilove.api.domain.UserProfileBasic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represenation of elements which shows meaningful message when there is nothing to show from source view (e.g. {@link android.widget.ListView}).
 * 
 */
public class EmptyView extends LinearLayout {
	
	/**
	 * Attribute value that selects the horizontal layout; any other value, including -1 when the
	 * attribute is unset, gives the vertical layout.
	 */
	private static final int ORIENTATION_HORIZONTAL = 0;
	
	/**
	 * Texts from XML, kept so setGender can redo the token replacement; texts passed to the
	 * setters later are not kept.
	 */
	private final CharSequence titleText;
	private final CharSequence tipText;
	private final CharSequence actionText;
	
	@InjectView(R.id.empty_view_image)
	ImageView imageView;
	
	@Optional
	@InjectView(R.id.empty_view_title)
	TextView titleView;
	
	@InjectView(R.id.empty_view_tip)
	TextView tipView;
	
	@Optional
	@InjectView(R.id.empty_view_action)
	TextView actionView;
	private Gender gender;
	
	/**
	 * Each alternative must be one or more word characters, so a token with a space or punctuation
	 * in an alternative is left unchanged.
	 */
	private static final Pattern GENDER_TOKEN_PATTERN = Pattern.compile("\\[g=(\\w+)\\|(\\w+)\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	
	public EmptyView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		setOrientation(LinearLayout.VERTICAL);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
		// Attributes are read by their index within the EmptyView styleable array; the background
		// image is shown unless the attribute turns it off.
		titleText = a.getText(1);
		tipText = a.getText(2);
		actionText = a.getText(5);
		Drawable iconImage = a.getDrawable(3);
		boolean doShowBackgroundImage = a.getBoolean(4, true);
		int orientation = a.getInt(0, -1);
		a.recycle();
		
		if (ORIENTATION_HORIZONTAL == orientation) {
			LayoutInflater.from(context).inflate(R.layout.empty_view_horizontal, this);
		} else {
			LayoutInflater.from(context).inflate(R.layout.empty_view, this);
		}
		
		// Binding has to follow inflation, because the bound views live in the layout just added
		// to this view.
		ButterKnife.inject(this);
		

		imageView.setImageDrawable(iconImage);
		
		if (!doShowBackgroundImage) {
			findViewById(R.id.empty_view_layout).setBackgroundDrawable(null);
		}
		// setGender also applies the title and tip texts, so it must run after binding.
		setGender(detectGender(context));
		setActionText(actionText);
	}

	public void setGender(Gender gender) {
		
		this.gender = gender;
		setTitleText(titleText);
		setTipText(tipText);
	}

	public void setOnActionClickListener(OnClickListener listener) {
		
		if (actionView != null) {
			actionView.setOnClickListener(listener);
		}
	}
	
	public void setTitleText(int resid) {
		
		setTitleText(getContext().getText(resid));
	}
	
	public void setTitleText(CharSequence text) {
		
		if (titleView != null) {
			CharSequence overridenText = replaceGenderToken(gender, text);
			titleView.setText(overridenText);
			// Visibility of the title is judged from the text after replacement, while the tip
			// below is judged from the text before it.
			ViewUtils.setGone(titleView, StringUtils.isNotEmpty(overridenText));
		}
	}
	
	public void setIcon(int resid) {
		
		imageView.setImageResource(resid);
	}
	
	public void setIcon(Drawable drawable) {
		
		imageView.setImageDrawable(drawable);
		imageView.invalidate();
	}
	
	public void setTipText(int resid) {
		
		setTipText(getContext().getText(resid));
	}

	public void setTipText(CharSequence text) {
		
		// The tip view is required by the binder, so there is no null check here, unlike title and
		// action.
		tipView.setText(replaceGenderToken(gender, text));
		ViewUtils.setGone(tipView, StringUtils.isNotEmpty(text));
	}
	
	public void setActionText(int resid) {
		
		setActionText(getContext().getText(resid));
	}

	public void setActionText(CharSequence text) {
		
		if (actionView != null) {
			actionView.setText(text);
			ViewUtils.setGone(actionView, StringUtils.isNotEmpty(text));
		}
	}
	
	@Deprecated
	@Override
	public void setOnClickListener(OnClickListener l) {
		
		// Overrides the View method, so listeners go to the tip view instead of this layout.
		tipView.setOnClickListener(l);
	}

	/**
	 * Gives reference on {@link ImageView} which holds the icon of this view.
	 * @return {@link ImageView} of current view
	 */
	public ImageView getImageView() {
		
		return imageView;
	}
	
	private Gender detectGender(Context context) {

		Gender gender = Gender.MALE;
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.getIntent() != null) {
				// When the intent carries a profile extra, its gender is used; otherwise the MALE
				// default stays.
				UserProfileBasic user = (UserProfileBasic) IntentUtils.getExtraFrom(activity.getIntent());
				if (user != null) {
					gender = user.getGender();
				}
			}
		}
		return gender;
	}

	private CharSequence replaceGenderToken(Gender gender, CharSequence text) {

		if (text != null) {
			Matcher matcher = GENDER_TOKEN_PATTERN.matcher(text);
			
			// The matcher scans the original text while each match is replaced in the working
			// copy, so every token in the original gets replaced; for example "Ask [g=her|him]"
			// becomes "Ask him" for a male gender and "Ask her" otherwise.
			for (int i = 0; matcher.find(i); i = matcher.end()) {
				text = TextUtils.replace(text, new String[]{matcher.group()}, new String[]{Gender.isMale(gender) ? matcher.group(2) : matcher.group(1)});
			}
			
			return text;
		}
		
		// A null text stays null.
		return null;
	}
}
