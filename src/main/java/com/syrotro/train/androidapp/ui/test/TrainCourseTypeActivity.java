/*
 * Shows the course type grid as a full screen. openThisActivity wraps the list of course types in
 * a SerializableWrap and starts this activity; onCreate unwraps it, builds a TrainCourseType view
 * with its title bar and installs it through a SingleFragment with a fade. After a recreation the
 * restored fragment is reused instead of rebuilt.
 */
package com.syrotro.train.androidapp.ui.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.syrotro.smartfast.android.activity.AbstractFragmentActivity;
import com.syrotro.train.androidapp.R;
import com.syrotro.train.androidapp.TrainApplication;
import com.syrotro.train.androidapp.model.test.CourseType;
import com.syrotro.train.androidapp.model.test.SerializableWrap;
import com.syrotro.train.androidapp.ui.test.fragment.SingleFragment;
import com.syrotro.train.androidapp.ui.test.util.log.LogU;

import java.util.List;

/**
 * Hosts a TrainCourseType view inside a SingleFragment. instanceActivity points to the most
 * recently created instance until that instance is destroyed.
 */
public class TrainCourseTypeActivity extends AbstractFragmentActivity {
    private static final String KEY = "KEY";
    private Fragment instance=null;
    public static TrainCourseTypeActivity instanceActivity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_fragment);
        instanceActivity = this;
        // An empty container means a first start; when the activity is recreated the fragment
        // manager has already restored the fragment, so only the reference is fetched.
        if (getSupportFragmentManager().findFragmentById(
                R.id.simple_fragment) == null)
        {
            SerializableWrap wrap=(SerializableWrap)this.getIntent().getSerializableExtra(KEY);
            // The intent must carry the wrapped list under KEY; a missing extra leaves wrap null
            // and getObj throws.
            List<CourseType> data = (List<CourseType>)wrap.getObj();
            View contentView = TrainCourseType.getInstance(context, data, true);
            changeSingleFragment(contentView);
        } else {
            instance = getSupportFragmentManager().findFragmentById(R.id.simple_fragment);
        }
    }


    /**
     * Public so the content can be swapped for another view; instance always tracks the fragment
     * last installed or restored.
     */
    public void changeSingleFragment(View contentView){
        instance = SingleFragment.getInstance(contentView, context);
        changeFragment(instance);
    }

    private void changeFragment(Fragment instance){
        FragmentTransaction ft = getFT();
        // Replacing, not adding, keeps only one fragment in the container, and the fade animations
        // apply to both the leaving and the arriving fragment.
        ft.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out);
        ft.replace(R.id.simple_fragment, instance);
        ft.commit();
    }

    private FragmentTransaction getFT()
    {
        FragmentTransaction ft = this.getSupportFragmentManager()
                .beginTransaction();
        return ft;
    }
    public static void openThisActivity(Context context, List<CourseType> data)
    {
        try
        {
            String className = TrainCourseTypeActivity.class.getName();
            // Looks the class up by its own name, so the ClassNotFoundException branch only logs.
            Class clazz = Class.forName(className);
            Intent intent = new Intent(context, clazz);
            intent.putExtra(KEY, new SerializableWrap(data));
            // The caller is cast to Activity here, so this must be called with an activity
            // context.
            TrainApplication.getInstance().addTemp_activity((Activity)context);
            context.startActivity(intent);
        }
        catch (ClassNotFoundException e)
        {
            LogU.eLog(e);
        }
    }
    public Fragment getCurrentFragment(){
        return this.instance;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so destroying an
        // older instance does not drop a newer one.
        if (instanceActivity == this) {
            instanceActivity = null;
        }
        super.onDestroy();
    }
}
