package cn.solratra.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.Window;
import android.view.WindowManager;

import cn.solratra.base.AndroidWap3BaseLibActivity;
import cn.solratra.base.ApplicationAppContext;

import my.base.db.DbInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbAndActivityTest {
	public static class Screen extends AndroidWap3BaseLibActivity {
	}

	private static DbProvider provider() {
		DbInfo.setDbName("lib.db");
		DbInfo.setDbVersion(1);
		DbInfo.addTable("ads", "CREATE TABLE ads (_id INTEGER PRIMARY KEY, title TEXT)");
		DbInfo.addTable("logs", "CREATE TABLE logs (_id INTEGER PRIMARY KEY, line TEXT)");
		return new DbProvider(RuntimeEnvironment.getApplication(), new DbInfo());
	}

	@Test
	public void providerOpensTheDatabaseWithItsTables() {
		DbProvider provider = provider();
		provider.open();
		Cursor tables = provider.db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? ORDER BY name",
				new String[] { "table" });
		StringBuilder names = new StringBuilder();
		while (tables.moveToNext()) {
			names.append(tables.getString(0)).append(' ');
		}
		tables.close();
		assertTrue(names.toString().contains("ads "));
		assertTrue(names.toString().contains("logs "));
		provider.close();
		assertFalse(provider.db.isOpen());
	}

	@Test
	public void baseActivitySetsItsWindowAndOpensTheDatabase() {
		ApplicationAppContext appContext = (ApplicationAppContext) RuntimeEnvironment.getApplication();
		DbProvider provider = provider();
		appContext.initDb(provider);
		assertEquals(provider, appContext.getDbProvider());
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		assertTrue(screen.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue(provider.db.isOpen());
		assertFalse(screen.isFinishing());
	}
}
