package com.dalvotor.gaga.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalvotor.gaga.MenuActivity;
import com.dalvotor.gaga.Phone;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GaGaDBManager;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	public void a2_quickStartSignsTheDeviceUpAndOpensHome() throws Exception {
		Phone phone = new Phone();
		MenuActivity home = phone.quickStart();
		assertNotNull(home);
		String gagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
		assertNotNull(phone.api.store.account(gagaId));
		assertEquals(2, GaGaDBManager.getInstance().getCurrentUserInfo().getLoginmethod());
		phone.waitFor(() -> GaGaApplication.getInstance().isHXLoged);
		assertEquals("gaga" + gagaId, EMChatManager.getInstance().getCurrentUser());
	}
}
