package com.elrivia.net;

import android.content.Context;

public class StaticContextHolder {
    // 静态字段经由 Box 间接持有 Context 引用
    public void hold(Context context) {
        Cat cat = new Cat(context.getApplicationContext());
        Box box = new Box();
        box.hiddenCat = cat;
        // Each call replaces the previous Box. The last Context stays reachable until the next
        // call.
        Docker.container = box;
    }

    static class Docker {
        static Box container;
    }

    /**
     * These are inner, not static, classes, so each Box and Cat also holds its enclosing StaticContextHolder.
     */
    class Box {
        Cat hiddenCat;
    }

    class Cat {
        private Context context;

        public Cat(Context context) {
            this.context = context;
        }
    }
}
