// Stand-in for a Criteo SDK internal (com.criteo.publisher.x): a task whose body is a().
package com.criteo.publisher;

public abstract class x implements Runnable {
    public abstract void a();

    @Override
    public void run() {
        a();
    }
}
