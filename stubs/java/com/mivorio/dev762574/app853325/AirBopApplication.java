/*
 * Stand-in for the AirBop push-service Application base: a plain Application, no push.
 */
package com.mivorio.dev762574.app853325;

import android.app.Application;

public class AirBopApplication extends Application {
}
