/*
 * Compound header for an organisation: it inflates its layout into itself and shows a round
 * avatar, a name, an action-list button and an attention button. Clicking the action-list text
 * opens OrgActionListActivity, but only after an id has been stored through setOrgId. The two
 * status setters restyle the buttons, and each uses the selected state as the inverse of its flag.
 */
package com.syrotro.train.androidapp.view.orgdetailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrotro.common.view.imageview.CircleImageView;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.ui.org.OrgActionListActivity;
import com.syrotro.train.androidapp.utils.TrainPictureDownLoader;

public class OrgHeadView extends RelativeLayout implements View.OnClickListener {

	private CircleImageView orgHeadView;
	private TextView orgNameTv;
	private TextView lookActionTv;
	private TextView attetionTv;
	
	private Context context;
	
	private String orgId;
	
	public OrgHeadView(Context context) {
		super(context);
		initView(context);
	}
	
	public OrgHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public OrgHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		// Because this view is passed as the root, the layout's children attach to it and the
		// returned root is this view itself, so the cast holds.
		RelativeLayout root = (RelativeLayout) View.inflate(context, R.layout.org_head_view_layout, this);
		orgHeadView = (CircleImageView) root.findViewById(R.id.org_head_img);
		orgNameTv = (TextView) root.findViewById(R.id.org_name);
		
		lookActionTv = (TextView) root.findViewById(R.id.org_look_action);
		// Only the action-list text gets this listener; callers wire the attention button
		// themselves through getAttetionTv.
		lookActionTv.setOnClickListener(this);
		attetionTv = (TextView) root.findViewById(R.id.org_attention_action);
	}
	
	public void setOrgName(String orgName) {
		orgNameTv.setText(orgName);
	}
	
	public void setOrgHeadView(String picId) {
		// A null id leaves the current image in place.
		if (picId != null) {
			TrainPictureDownLoader trainPictureDownLoader = new TrainPictureDownLoader(context);
			trainPictureDownLoader.getHeadPicDownLoad(orgHeadView, picId, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (lookActionTv.equals(v)) {
			// A click before setOrgId does nothing.
			if (orgId != null) {
				OrgActionListActivity.OpenThisActivity(context, orgId);
			}
		} else {
			attetionTv.equals(attetionTv);
		}
	}
	
	/**
	 * True makes the button enabled, clickable and unselected with white text; false disables it,
	 * marks it selected and uses the dark font colour.
	 */
	public void setLookActionStatus(boolean flag) {
		 lookActionTv.setEnabled(flag);
		 lookActionTv.setClickable(flag);
		 lookActionTv.setSelected(!flag);
		 if (flag) {
			 lookActionTv.setTextColor(context.getResources().getColor(R.color.white)); 
		 } else {
			 lookActionTv.setTextColor(context.getResources().getColor(R.color.font_color_normal_black1)); 
		 }
	}
	
	public void setAttetionStatus(boolean flag) {
		// Besides setting the selected state, the flag picks the label for the followed or
		// unfollowed state.
		attetionTv.setSelected(!flag);
		if (flag) {
			attetionTv.setText("取消关注");
			attetionTv.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			attetionTv.setText("关注");
			attetionTv.setTextColor(context.getResources().getColor(R.color.white));
		}
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public TextView getAttetionTv() {
		return attetionTv;
	}
	
}
