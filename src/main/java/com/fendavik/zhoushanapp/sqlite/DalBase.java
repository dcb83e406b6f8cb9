/*
 * Base for the data-access classes: it keeps a weak reference to the context and opens a dbhelp on
 * data.db3, the file that both dbEnum values select. close releases that helper.
 */
package com.fendavik.zhoushanapp.sqlite;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class DalBase {
	protected dbhelp dbHelper;
	protected String sdPath;
	protected WeakReference<Context> context;

	public DalBase(Context context, dbEnum dbtype) {
		this.context = new WeakReference<Context>(context);

		String dbName = "data.db3";

		if (dbtype == dbEnum.BUSINESS)
			dbName = "data.db3";
		else
			dbName = "data.db3";

		dbHelper = new dbhelp(this.context.get(), "", dbName);

	}

	public void close() {
		if (dbHelper != null)
			dbHelper.close();
	}

}
