/*
 * Takes one device performance sample and starts the collector's timer, then proceeds with the
 * chain at once.
 */
package task;

import app.util.DevicePerformanceCollector;

public class DevicePerformanceInterceptor implements TaskFlow.Interceptor {

    private String tag = "GameTask-DevicePerformanceInterceptor";

    @Override
    public void intercept(Chain chain) {
        DevicePerformanceCollector.getInstance().collectOnce();
        DevicePerformanceCollector.getInstance().startTimer();
        chain.proceed();
    }
}
