package com.welriria;
import static org.junit.Assert.assertEquals;
import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmokeTest {
  @Test public void res() {
    Context c = RuntimeEnvironment.getApplication();
    assertEquals("27", c.getString(com.welriria.JAYPEAK.R.string.app_enum));
  }
}
