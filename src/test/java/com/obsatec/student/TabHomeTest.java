package com.obsatec.student;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class TabHomeTest extends AppScreens {

    @After
    public void noFix() {
        System.clearProperty("obsatec.location");
    }

    @Test
    public void explore() {
        System.setProperty("obsatec.location", "25.040,102.710");
        MainActivity main = start(MainActivity.class);
        waitUntil("the fix", () -> UserApplication.getInstance().currentAddress != null);
        waitUntil("x", () -> false == false);
        try { Thread.sleep(3000); } catch (Exception e) {}
        waitUntil("x", () -> true);
        System.out.println("=== product\n" + screen(main));
        for (int id : new int[] {R.id.tab_group_buy, R.id.tab_school, R.id.tab_coach, R.id.tab_mine}) {
            click(main, id);
            try { Thread.sleep(3000); } catch (Exception e) {}
            waitUntil("x", () -> true);
            System.out.println("=== " + main.getResources().getResourceEntryName(id) + "\n" + screen(main));
        }
    }
}
