/*
 * Asserts that, once signed in, both saving a user record and looking one up end in
 * StringIndexOutOfBoundsException. fail() inside each try makes a call that returns normally fail
 * the test, and the empty catch blocks accept the expected exception.
 */
package cn.pelderix.meetoftuhao.database;

import static org.junit.Assert.fail;

import android.net.Uri;

import org.junit.Test;

import cn.pelderix.meetoftuhao.support.AppTestSupport;
import io.rong.imlib.model.UserInfo;

/** The local user database that keeps the names and pictures of the people one talks to. */
public class DatabaseJobsTest extends AppTestSupport {

	@Test
	public void keepingAndFindingAUserStopsAtTheHiddenDatabaseName() {
		signIn();
		try {
			UserInfoDao.save(new UserInfo("2002", "Friend", Uri.parse("http://127.0.0.1/friend.jpg")));
			fail();
		} catch (StringIndexOutOfBoundsException emptyName) {
		}
		try {
			UserInfoDao.findUserInfo("2002");
			fail();
		} catch (StringIndexOutOfBoundsException emptyName) {
		}
	}
}
