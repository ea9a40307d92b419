package com.obsatec.student.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatec.student.R;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The bottom tabs of MainActivity: shows each tab's fragment in the container
 * fragment_container, keeps one fragment per tab and a stack of the tabs in the order they were
 * last shown (back presses pop it), and sets the shared title bar from the fragment on top.
 */
public class FragmentConstants {

    public enum Tab {
        TAB_PRODUCT(R.id.tab_product, ProductFragment.class),
        TAB_GROUP_BUY(R.id.tab_group_buy, GroupBuyFragment.class),
        TAB_DRIVING_SCHOOL(R.id.tab_school, DrivingSchoolFragment.class),
        TAB_FIND_COACH(R.id.tab_coach, FindCoachFragment.class),
        TAB_MINE(R.id.tab_mine, MineFragment.class);

        /** 底部 tab 的 view id */
        public int id;
        private Class<? extends ObsaTecFragment> fragmentClass;

        Tab(int id, Class<? extends ObsaTecFragment> fragmentClass) {
            this.id = id;
            this.fragmentClass = fragmentClass;
        }
    }

    public interface FragmentChangeListener {
        void changeFragment(Tab tab, ObsaTecFragment fragment);
    }

    private static FragmentConstants instances;
    private FragmentActivity activity;
    private FragmentChangeListener listener;
    private final Map<Tab, ObsaTecFragment> fragments = new EnumMap<Tab, ObsaTecFragment>(Tab.class);
    private final LinkedList<Tab> stack = new LinkedList<Tab>();

    public static FragmentConstants getInstances() {
        if (instances == null) {
            instances = new FragmentConstants();
        }
        return instances;
    }

    /**
     * Takes the activity whose layout holds the title bar (back, title, right), the tab views and
     * fragment_container; a new activity starts with no tabs.
     */
    public void initFragmentActivity(FragmentActivity activity) {
        reset();
        this.activity = activity;
    }

    public void setOnFragmentChangeListener(FragmentChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Brings the tab to the top of the stack and shows it; null (a view that is no tab) changes
     * nothing.
     */
    public void changeTab(Tab tab) {
        if (tab == null || activity == null) {
            return;
        }
        stack.remove(tab);
        stack.addLast(tab);
        show(tab);
    }

    /**
     * The fragment on top of the stack (it stays there), or null before the first tab.
     */
    public ObsaTecFragment getCurrentFragment() {
        return stack.isEmpty() ? null : fragments.get(stack.getLast());
    }

    /**
     * Goes back to the tab shown before the current one; the last tab stays.
     */
    public void popBackFragment() {
        if (stack.size() > 1) {
            stack.removeLast();
            show(stack.getLast());
        }
    }

    public int getFragmentStackSize() {
        return stack.size();
    }

    public void reset() {
        stack.clear();
        fragments.clear();
        activity = null;
        listener = null;
    }

    private void show(Tab tab) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        ObsaTecFragment fragment = fragments.get(tab);
        if (fragment == null) {
            fragment = (ObsaTecFragment) Fragment.instantiate(activity, tab.fragmentClass.getName());
            fragments.put(tab, fragment);
            transaction.add(R.id.fragment_container, fragment, tab.name());
        }
        for (ObsaTecFragment other : fragments.values()) {
            if (other != fragment) {
                transaction.hide(other);
            }
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
        initHeader(fragment);
        for (Tab each : Tab.values()) {
            activity.findViewById(each.id).setSelected(each == tab);
        }
        if (listener != null) {
            listener.changeFragment(tab, fragment);
        }
    }

    private void initHeader(ObsaTecFragment fragment) {
        ((TextView) activity.findViewById(R.id.title)).setText(fragment.getTitle());
        ImageView back = (ImageView) activity.findViewById(R.id.back);
        back.setImageResource(fragment.getLeftResource());
        back.setVisibility(fragment.isLeft() ? View.VISIBLE : View.INVISIBLE);
        ImageView right = (ImageView) activity.findViewById(R.id.right);
        right.setImageResource(fragment.getRightResource());
        right.setVisibility(fragment.isRight() ? View.VISIBLE : View.INVISIBLE);
    }
}
