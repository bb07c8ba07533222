package com.dalvotor.gaga;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the web API stand-in, then the application and the manifest's launcher activity the way
 * Android starts them; the looper runs for a while and the screen in front is printed with its visible texts.
 * Kept out of the default test run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Phone phone = new Phone();
		phone.launch();
		for (int i = 0; i < 60; i++) {
			phone.idle();
			phone.follow();
			Thread.sleep(10);
		}
		System.out.println("Screen: " + phone.screen.getClass().getName());
		for (String text : phone.texts()) {
			System.out.println("  " + text);
		}
	}
}
