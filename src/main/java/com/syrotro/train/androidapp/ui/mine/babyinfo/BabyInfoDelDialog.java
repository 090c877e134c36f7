/*
 * Modal dialog that lists the given babies with checkboxes and, after a confirm prompt, removes
 * the checked ones from that same list and hands it to a registered listener. The list from the
 * constructor is shared with BabyInfoListDelAdapter, which renders it and records checked ids, and
 * delClick reads those ids back from the adapter. Removal works on the caller's own list object.
 * If setOnBabyDelListener was never called, confirming neither removes anything nor closes the
 * dialog.
 */
package com.syrotro.train.androidapp.ui.mine.babyinfo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrotro.common.view.topview.TopView;
import com.syrotro.smartfast.android.control.SimpleDiloag;
import com.syrotro.smartfast.android.util.CommonUI;
import com.syrotro.smartfast.android.util.OnTouchUtils;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.model.BabyInfoVO;

import java.util.List;

public class BabyInfoDelDialog extends Dialog implements View.OnClickListener  {
	TopView topView;
	Context context;
	LinearLayout LLdel;
	ListView listView;
	BabyInfoListDelAdapter adapter;
	List<BabyInfoVO> babies;
	/**
	 * Keeps the list by reference; views are only built later, in onCreate.
	 */
	public BabyInfoDelDialog(Context context,List<BabyInfoVO> babies) {
			super(context,R.style.dialog_no_title);
			this.context=context;
			this.babies=babies;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_baby_info_list_layout);
		// Must follow setContentView, because initViews looks up views in the inflated layout.
		initViews();
	}
	
	BabyDelListener babyDelListener;
	public void setOnBabyDelListener(BabyDelListener babyDelListener){
		this.babyDelListener=babyDelListener;
	}
	public interface BabyDelListener{
		public void onBabyDel(List<BabyInfoVO> babies);
	}
	@SuppressWarnings("deprecation")
	private void initViews() {
		topView = (TopView) findViewById(R.id.top_view);
		topView.getMidView().setText("宝贝信息");
		topView.getLeftView().setVisibility(View.VISIBLE);
		topView.getLeftView().setOnClickListener(this);
		
		listView=(ListView) findViewById(R.id.listview);
		 adapter=new BabyInfoListDelAdapter(context,babies);
		listView.setAdapter(adapter);
		
		LLdel = (LinearLayout) findViewById(R.id.ll_del);
		LLdel.setVisibility(View.VISIBLE);
		LLdel.setOnClickListener(this);
		LLdel.setOnTouchListener(OnTouchUtils.TouchLight);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_leftbutton:
			// Closes without changing the list.
			dismiss();
			break;
		case R.id.ll_del:
			delClick();
		break;
		default:
			break;
		}
	}

	private void delClick() {
		// A fresh list is returned on each call, so it is captured as final for the confirm
		// callback below.
		final List<String> needToDelBabyIds=adapter.getCheckedBabyIds();
		// With nothing checked, the user gets a toast and no confirm prompt appears.
		if ((needToDelBabyIds==null)||(needToDelBabyIds.size()==0)) {
			CommonUI.showToast(context, "请选择需要删除的宝贝");
			return;
		}
		
		SimpleDiloag.oKCancelDialog(context, "温馨提示", "确认删除宝贝？", new SimpleDiloag.DialogSimpleInterface() {
			
			@Override
			public void buttonCallBack(int buttonType) {
				// 0 is the confirm button
				if (buttonType==0) {
					if (babyDelListener!=null){
						for (String id : needToDelBabyIds) {
							// For each checked id, scans the list and removes the matching baby;
							// for example, babies [a,b,c] with b checked leave [a,c].
							for (int i=0;i<babies.size();i++) {
								if (babies.get(i).getId().equals(id)) {
									babies.remove(i);
								}
							}
						}
						// The listener gets the same, now shorter, list instance.
						babyDelListener.onBabyDel(babies);
						dismiss();
					}
				}
			}
		});
	}

}
