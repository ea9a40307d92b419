/*
 * Stand-in for Baidu's Frontia SDK (not served by any registry): the Application base class the
 * push service expects; it adds nothing to android.app.Application.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
