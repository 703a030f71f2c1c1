/*
 * A full-screen panel base class for views kept on a shared stack through BaseMethod's static
 * methods. The main constructor computes frame sizes from the screen and rotation, pushes the view
 * onto the stack, starts a slide-in from the right, and builds a centered frame holding a header
 * strip above a body. Subclasses add content through initBodyView and initHeader. The back methods
 * slide the current view out, remove it and any views above a target depth from the parent and the
 * stack, and slide the view that is then on top back in. An orientation sensor listener recomputes
 * the sizes on each reading and relays out the frame when the orientation type flips.
 */
package com.prirarel.lib.provision.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirarel.lib.ApiCallBack;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.provision.GameProxy;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseView extends RelativeLayout {

	/**
	 * On tablets the frame is not screen-sized but half these values times BaseMethod.getScale().
	 * With a scale of 2, for example, the frame is 1280 tall and 720 wide in portrait, with the
	 * two values swapped in landscape.
	 */
	private int baseHeight = 1280;
	private int baseWidth = 720;
	private int largeHeight = 1680;
	private int largeWidth = 960;
	/**
	 * height and width are the frame size, and screenHeight and screenWidth are the full screen in
	 * the current orientation. On non-tablets the two pairs are equal, so the centering margins
	 * computed from them come out to zero.
	 */
	protected int height;

	protected int width;

	/**
	 * Unscaled header height, always passed through BaseMethod.getScaleSize. It is set to 0 when
	 * no header view exists.
	 */
	protected int headerHeight = 60;
	private boolean inited = false;
	protected RelativeLayout headerView;
	private ImageView titleImageView;
	private ImageView closeButton;
	private ImageView backButton;
	protected RelativeLayout viewFrame;
	protected RelativeLayout bodyViewFrame;
	/**
	 * True on devices whose natural orientation is landscape. It inverts how isLandscape and
	 * isPortrait read the rotation.
	 */
	private boolean isDefaultLandscape = false;
	public OrientationEventListener orientationListener;
	private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	/**
	 * Last orientation type seen by onOrientationChanged. It stays null until the first sensor
	 * reading, so that first reading only records a value and never relays out the views.
	 */
	private String orientation = null;
	protected int screenHeight;
	protected int screenWidth;
	private Handler handler = new Handler();
	private ProgressDialog progress;

	public boolean isAnimate;
	/**
	 * Reset to false by backTo when this view becomes the top of the stack again.
	 */
	public Boolean clicking = false;

	/**
	 * The order matters: sizes are computed before the frame is built from them, and the view is
	 * on the stack before subclass body content is created in initBaseView.
	 */
	public BaseView(Context context) {
		super(context);
		initOrientationListener();
		orientationListener.enable();
		initAttrs();
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);
		pushToStack();
		slideIn();
		initBaseView();
	}

	/**
	 * Lighter constructor that only computes sizes. It creates no listener, stack entry, animation
	 * or frame, and the flag argument is never read.
	 */
	public BaseView(Context context, Boolean init) {
		super(context);
		initAttrs();
	}

	public abstract void initViewListener();

	/**
	 * Rotations of 90 or 270 mean landscape on a natural-portrait device. For example, a
	 * default-landscape device at ROTATION_0 is first not landscape, then inverted to true.
	 */
	public boolean isLandscape() {
		boolean isLandscape = false;

		if (BaseMethod.getRotation() == Surface.ROTATION_90 || BaseMethod.getRotation() == Surface.ROTATION_270) {
			isLandscape = true;
		}
		if (isDefaultLandscape) {
			if (isLandscape) {
				isLandscape = false;
			}
			else {
				isLandscape = true;
			}
		}
		return isLandscape;
	}

	/**
	 * Mirror of isLandscape: rotations of 0 or 180 mean portrait, inverted when isDefaultLandscape
	 * is set.
	 */
	public boolean isPortrait() {
		boolean isPortrait = false;

		if (BaseMethod.getRotation() == Surface.ROTATION_0 || BaseMethod.getRotation() == Surface.ROTATION_180) {
			isPortrait = true;
		}
		if (isDefaultLandscape) {
			if (isPortrait) {
				isPortrait = false;
			}
			else {
				isPortrait = true;
			}
		}
		return isPortrait;
	}

	/**
	 * The afterSlideIn hook runs from the animation callback passed to BaseMethod.applyAnimation.
	 */
	public void slideIn() {
		Animation slideIn = AnimationUtils.loadAnimation(
				this.getContext(),
				BaseMethod.getAnim("in_from_right"));

		BaseMethod.applyAnimation(this, slideIn, new ApiCallBack() {
			public void run() {
				afterSlideIn();
			}
		});
	}

	public void afterSlideIn() {
	}

	protected void pushToStack() {
		BaseMethod.push(this);
	}

	/**
	 * The listener is created only once. Every sensor reading is forwarded to this view's
	 * onOrientationChanged.
	 */
	protected void initOrientationListener() {
		if (orientationListener == null) {
			orientationListener = new OrientationEventListener(this.getContext(), SensorManager.SENSOR_DELAY_UI) {

				public void onOrientationChanged(int orientation) {
					BaseView.this.onOrientationChanged(orientation);
				}
			};
		}
	}

	/**
	 * In portrait, height is forced to the longer screen side; in landscape, to the shorter side.
	 * For example, a screen reported as x=1920, y=1080 gives height 1920 and width 1080 in
	 * portrait, and height 1080 and width 1920 in landscape. Tablets then replace the frame size
	 * with the scaled base values.
	 */
	public void initAttrs() {
		isDefaultLandscape = BaseMethod.isDefaultLandscape();
		BaseMethod.setContext(this.getContext());
		if (!isLandscape()) {
			height = BaseMethod.getScreenSize().y;
			width = BaseMethod.getScreenSize().x;
			if (height < width) {
				height = BaseMethod.getScreenSize().x;
				width = BaseMethod.getScreenSize().y;
			}
			screenHeight = height;
			screenWidth = width;
			if (BaseMethod.isTabletDevice(this.getContext())) {
				height = (int) ((baseHeight / 2) * BaseMethod.getScale());
				width = (int) ((baseWidth / 2) * BaseMethod.getScale());
			}
		}
		else {
			height = BaseMethod.getScreenSize().x;
			width = BaseMethod.getScreenSize().y;
			if (height > width) {
				height = BaseMethod.getScreenSize().y;
				width = BaseMethod.getScreenSize().x;
			}
			screenHeight = height;
			screenWidth = width;
			if (BaseMethod.isTabletDevice(this.getContext())) {
				height = (int) ((baseWidth / 2) * BaseMethod.getScale());
				width = (int) ((baseHeight / 2) * BaseMethod.getScale());
			}
		}
	}

	/**
	 * Repeats the sizing from initAttrs using the current rotation; the orientation argument is
	 * ignored. If the rotation counts as neither portrait nor landscape, orientationType stays
	 * null and the sizes are left unchanged.
	 */
	public void onOrientationChanged(int orientation) {
		String orientationType = null;
		if (isPortrait()) {
			orientationType = "portrait";
			height = BaseMethod.getScreenSize().y;
			width = BaseMethod.getScreenSize().x;
			if (height < width) {
				height = BaseMethod.getScreenSize().x;
				width = BaseMethod.getScreenSize().y;
			}
			screenHeight = height;
			screenWidth = width;
			if (BaseMethod.isTabletDevice(this.getContext())) {
				height = (int) ((baseHeight / 2) * BaseMethod.getScale());
				width = (int) ((baseWidth / 2) * BaseMethod.getScale());
			}
		}
		else if (isLandscape()) {
			orientationType = "landscape";
			height = BaseMethod.getScreenSize().x;
			width = BaseMethod.getScreenSize().y;
			if (height > width) {
				height = BaseMethod.getScreenSize().y;
				width = BaseMethod.getScreenSize().x;
			}
			screenHeight = height;
			screenWidth = width;
			if (BaseMethod.isTabletDevice(this.getContext())) {
				height = (int) ((baseWidth / 2) * BaseMethod.getScale());
				width = (int) ((baseHeight / 2) * BaseMethod.getScale());
			}
		}
		// Only on a real change of type, every stack entry except the top gets leftMargin -width,
		// keeping the lower views parked off-screen at the new width. Their LayoutParams objects
		// are changed in place.
		if (this.orientation != null && !this.orientation.equals(orientationType)) {
			if (BaseMethod.getStackSize() > 0) {
				for (int i = 0; i < BaseMethod.getStackSize(); i++) {
					BaseView view = (BaseView) BaseMethod.getStack().get(i);
					if (i != BaseMethod.getStackSize() - 1) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
						lp.leftMargin = -width;
					}
				}
			}
			resetFrame();
		}
		// Recorded after the comparison, so the next reading is compared with this one.
		this.orientation = orientationType;
	}

	/**
	 * Recenters the frame on the screen. For example, a 1600-wide screen with a 720-wide frame
	 * gives leftMargin 440. It then resizes the header to one unit less than headerHeight and the
	 * body to fill the height below the header, and reassigns the title and close buttons their
	 * existing LayoutParams.
	 */
	protected void resetFrame() {
		if (viewFrame != null) {
			RelativeLayout.LayoutParams lpm = new RelativeLayout.LayoutParams(width, height);
			lpm.leftMargin = (screenWidth - width) / 2;
			lpm.topMargin = (screenHeight - height) / 2;
			viewFrame.setLayoutParams(lpm);
		}
		if (headerView != null) {
			RelativeLayout.LayoutParams lpHeader = new RelativeLayout.LayoutParams(width, BaseMethod.getScaleSize(headerHeight - 1));
			headerView.setLayoutParams(lpHeader);
		}
		if (bodyViewFrame != null) {
			if (headerView == null) {
				RelativeLayout.LayoutParams lpb = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				bodyViewFrame.setLayoutParams(lpb);
			}
			else {
				RelativeLayout.LayoutParams lpb = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						height - BaseMethod.getScaleSize(headerHeight));
				lpb.topMargin = BaseMethod.getScaleSize(headerHeight);
				bodyViewFrame.setLayoutParams(lpb);
			}

		}
		if (titleImageView != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleImageView.getLayoutParams();

			titleImageView.setLayoutParams(lp);
		}
		if (closeButton != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) closeButton.getLayoutParams();

			closeButton.setLayoutParams(lp);
		}
	}

	/**
	 * The base initHeaderView always sets headerView. The headerView == null branches therefore
	 * apply only when an override leaves it unset, and then headerHeight becomes 0 so the body
	 * starts at the top.
	 */
	private void initBaseView() {
		viewFrame = new RelativeLayout(this.getContext());
		viewFrame.setBackgroundColor(BaseMethod.getColor("background"));
		this.addView(viewFrame);

		initHeaderView();
		if (headerView == null) {
			RelativeLayout.LayoutParams lpm = new RelativeLayout.LayoutParams(width, height);
			// The margins are filled in after setLayoutParams, but on the same object, so they
			// take effect at the next layout pass.
			viewFrame.setLayoutParams(lpm);
			lpm.leftMargin = (screenWidth - width) / 2;
			lpm.topMargin = (screenHeight - height) / 2;

			headerHeight = 0;
		}
		else {
			RelativeLayout.LayoutParams lpm = new RelativeLayout.LayoutParams(width, height);
			viewFrame.setLayoutParams(lpm);
			lpm.leftMargin = (screenWidth - width) / 2;
			lpm.topMargin = (screenHeight - height) / 2;
		}

		// With a header, the body starts below it and its height is the frame height minus the
		// scaled header height. For example, a frame 1280 tall with a scaled header of 90 gives a
		// body 1190 tall with topMargin 90.
		bodyViewFrame = new RelativeLayout(this.getContext());
		bodyViewFrame.setBackgroundColor(Color.WHITE);
		if (headerView == null) {
			RelativeLayout.LayoutParams lpb = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			bodyViewFrame.setLayoutParams(lpb);
		}
		else {

			RelativeLayout.LayoutParams lpb = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					height - BaseMethod.getScaleSize(headerHeight));
			bodyViewFrame.setLayoutParams(lpb);
			lpb.topMargin = BaseMethod.getScaleSize(headerHeight);
		}
		// initBodyView runs before bodyViewFrame is attached, so subclasses add their content to
		// bodyViewFrame inside that hook.
		this.initBodyView();
		viewFrame.addView(bodyViewFrame);
	}

	/**
	 * The header sits inside a white, content-wrapping holder that is added to viewFrame before
	 * the body, so the body is the later child.
	 */
	public void initHeaderView() {
		RelativeLayout headerViewFrame = new RelativeLayout(this.getContext());
		LayoutParams lpHeaderFrame = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		headerViewFrame.setLayoutParams(lpHeaderFrame);

		headerView = new RelativeLayout(this.getContext());
		headerView.setBackgroundColor(Color.GREEN);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				BaseMethod.getScaleSize(headerHeight));
		headerView.setLayoutParams(lp);

		headerViewFrame.setBackgroundColor(Color.WHITE);
		headerViewFrame.addView(headerView);

		viewFrame.addView(headerViewFrame);
	}

	public void initBodyView() {

	}

	/**
	 * Builds one horizontal row inside headerView. The back slot is always added, with the same
	 * 40-unit size, so the title position does not depend on isShowBack; only its image and click
	 * listener do. The title takes all remaining width through weight 1, and the close button is
	 * appended only when requested. Nothing is built when headerView is null.
	 */
	public void initHeader(boolean isShowBack, ImageView title, boolean isShowClose) {
		if (headerView != null) {
			LinearLayout container = new LinearLayout(this.getContext());
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			container.setGravity(15);
			container.setPadding(BaseMethod.getScaleSize(10), 0, BaseMethod.getScaleSize(10), 0);
			BaseMethod.setBackground(container, BaseMethod.getDrawable("title_code_bg"));

			backButton = new ImageView(this.getContext());

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BaseMethod.getScaleSize(40), BaseMethod.getScaleSize(40));
			lp.setMargins(0, BaseMethod.getScaleSize(10), 0, 0);
			backButton.setLayoutParams(lp);
			backButton.setPadding(BaseMethod.getScaleSize(3), BaseMethod.getScaleSize(3), BaseMethod.getScaleSize(3), BaseMethod.getScaleSize(3));

			if (isShowBack) {
				backButton.setImageResource(BaseMethod.getDrawable("btn_back"));
				backButton.setClickable(true);
				backButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						back();
					}
				});
			}

			container.addView(backButton);
			if (title != null) {
				this.titleImageView = title;
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				lp1.setMargins(0, BaseMethod.getScaleSize(15), 0, BaseMethod.getScaleSize(15));

				titleImageView.setLayoutParams(lp1);
				container.addView(title);
			}
			if (isShowClose) {
				closeButton = new ImageView(this.getContext());
				closeButton.setImageResource(BaseMethod.getDrawable("btn_close"));

				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(BaseMethod.getScaleSize(40), BaseMethod.getScaleSize(40));
				lp1.setMargins(0, BaseMethod.getScaleSize(10), 0, 0);
				closeButton.setLayoutParams(lp1);
				closeButton.setPadding(BaseMethod.getScaleSize(3), BaseMethod.getScaleSize(3), BaseMethod.getScaleSize(3), BaseMethod.getScaleSize(3));

				closeButton.setClickable(true);
				closeButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						close();
					}
				});
				container.addView(closeButton);
			}
			headerView.addView(container);
		}
	}

	/**
	 * Hides the keyboard before GameProxy.close.
	 */
	public void close() {
		closeKeyboard();
		GameProxy.close();
	}

	/**
	 * The view's context must be an Activity, or the cast throws. The decor view's system UI
	 * visibility is set again to its own current value.
	 */
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) BaseMethod.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		((Activity) this.getContext()).getWindow().getDecorView().setSystemUiVisibility(((Activity) this.getContext()).getWindow().getDecorView().getSystemUiVisibility());
	}

	/**
	 * The slide-out animation is only started here. Removing the view from its parent and from the
	 * stack happens right away, and the callback only moves this view's leftMargin when the
	 * animation ends. The view that BaseMethod.pop returns after the top entry is removed is
	 * revealed by backTo.
	 */
	public void back() {
		closeKeyboard();
		Animation slideOut = AnimationUtils.loadAnimation(
				this.getContext(),
				BaseMethod.getAnim("out_to_right"));
		BaseMethod.applyAnimation(this, slideOut, new ApiCallBack() {
			public void run() {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) BaseView.this.getLayoutParams();
				lp.leftMargin = BaseMethod.returnOrietationWidth();
			}
		});
		ViewGroup parent = BaseMethod.getParentView(this);
		parent.removeView(this);
		BaseMethod.removeTopFromStack();
		ViewGroup view = (ViewGroup) BaseMethod.pop();
		this.removeReceivers();
		backTo(view);
	}

	/**
	 * Unregisters each stored receiver from the local broadcast manager; the list itself keeps its
	 * entries.
	 */
	public void removeReceivers() {
		if (receivers != null) {
			for (int i = 0; i < receivers.size(); i++) {
				BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(i));
			}
		}
	}

	/**
	 * A null target does nothing. leftMargin is set to 0 both before and after the in-from-left
	 * animation, undoing the -width offset applied to lower stack views.
	 */
	protected void backTo(final ViewGroup toView) {
		if (toView != null) {
			((BaseView)toView).clicking = false;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((BaseView)toView).getLayoutParams();
			lp.leftMargin = 0;
			((BaseView)toView).setLayoutParams(lp);
			Animation slideIn = AnimationUtils.loadAnimation(
					this.getContext(),
					BaseMethod.getAnim("in_from_left"));
			BaseMethod.applyAnimation((BaseView)toView, slideIn, new ApiCallBack() {
				public void run() {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((BaseView)toView).getLayoutParams();
					lp.leftMargin = 0;
					((BaseView)toView).setLayoutParams(lp);
				}
			});
		}

	}

	/**
	 * After removing itself, it pops and detaches entries until one remains. That last entry is
	 * the view revealed by backTo.
	 */
	public void backToRoot() {
		Animation slideOut = AnimationUtils.loadAnimation(
				this.getContext(),
				BaseMethod.getAnim("out_to_right"));
		BaseMethod.applyAnimation(this, slideOut, new ApiCallBack() {
			public void run() {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) BaseView.this.getLayoutParams();
				lp.leftMargin = BaseMethod.returnOrietationWidth();
			}
		});
		ViewGroup parent = BaseMethod.getParentView(this);
		parent.removeView(this);
		BaseMethod.removeTopFromStack();
		while (BaseMethod.getStackSize() > 1) {
			parent.removeView(BaseMethod.pop());
			BaseMethod.removeTopFromStack();
		}
		ViewGroup view = (ViewGroup) BaseMethod.pop();
		backTo(view);
	}

	public void backToSecondLevel() {
		backToLevel(2);
	}

	public void backToThirdLevel() {
		backToLevel(3);
	}

	/**
	 * After removing itself, it keeps exactly level entries. For example, with 5 views and level
	 * 2, this view is removed, leaving 4, the loop removes 2 more, and the second entry is
	 * revealed. Each view dropped in the loop has its receivers unregistered first.
	 */
	private void backToLevel(int level) {
		Animation slideOut = AnimationUtils.loadAnimation(
				this.getContext(),
				BaseMethod.getAnim("out_to_right"));
		BaseMethod.applyAnimation(this, slideOut, new ApiCallBack() {
			public void run() {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) BaseView.this.getLayoutParams();
				lp.leftMargin = BaseMethod.returnOrietationWidth();
			}
		});
		ViewGroup parent = BaseMethod.getParentView(this);
		parent.removeView(this);
		BaseMethod.removeTopFromStack();
		while (BaseMethod.getStackSize() > level) {
			BaseView bv = (BaseView) BaseMethod.pop();
			bv.removeReceivers();
			parent.removeView(bv);
			BaseMethod.removeTopFromStack();
		}
		ViewGroup view = (ViewGroup) BaseMethod.pop();
		backTo(view);
	}

	public ImageView initTitleView(int titleImg) {
		ImageView titleView = new ImageView(this.getContext());
		titleView.setImageResource(titleImg);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		titleView.setLayoutParams(lp);
		return titleView;
	}

	/**
	 * Any earlier dialog is dismissed first, so at most one is held. The new dialog cannot be
	 * cancelled by the user.
	 */
	public void showProgress() {
		if (progress != null) {
			progress.dismiss();
		}
		progress = new ProgressDialog(this.getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
		progress.setCancelable(false);
		progress.setMessage("請稍候");
		progress.show();
	}

	/**
	 * hide keeps the dialog object. It is dismissed on the next showProgress call or when the view
	 * is detached.
	 */
	public void hideProgress() {
		if (progress != null) {
			progress.hide();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dismissing here stops the dialog from outliving the view that owns it.
		if (progress != null) {
			progress.dismiss();
		}
		// A view that left the screen no longer lays out the stack on orientation changes.
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

}
