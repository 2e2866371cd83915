package com.cytazo.dualadapter;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        Va.attach(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Va.init(this);
    }
}
