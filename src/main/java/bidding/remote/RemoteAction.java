/*
 * Requests bidder results from a remote bidding server over either the BKS or the S2S endpoint and
 * hands them to an AuctionCallback. Each start method submits the HTTP request to a thread pool,
 * then blocks the calling thread on the Future for up to the configured timeout. The same timeout
 * bounds both the HTTP request and the wait. The bidders map given to the constructor is read to
 * build the request payload only when the pooled task runs.
 */
package bidding.remote;

import com.utils.AdsBidType;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import http.BidLogger;

import app.util.EncodeUtil;

import bid.BidResult;
import bidder.BidResult2;

import support.AsyncExecutor;
import support.BidConfig;

public class RemoteAction {

    private static final String TAG = "RemoteAction";

    private ConcurrentHashMap<Integer, BidResult> bidders;

    /**
     * Timeout in milliseconds; stays 10000 unless the constructor receives a nonzero value.
     */
    private int timeOut = 10000;

    private AdsBidType type;

    public RemoteAction(ConcurrentHashMap<Integer, BidResult> bidders, AdsBidType type, double timeoutS) {
        this.bidders = bidders;
        this.type = type;
        // timeoutS is in seconds; zero keeps the default, otherwise it is multiplied by 1000
        // before EncodeUtil.toInt, e.g. 2.5 gives 2500.0.
        if (timeoutS != 0) {
            timeOut = EncodeUtil.toInt(timeoutS * 1000);
        }
    }

    //BKS远程拉取bidder方法
    private List<BidResult2> remoteBKSRequestBidders() {
        String url = BidConfig.getInstance().getBidBKSRootUrl() + "/BiddingServer/bid/reqBks";
        String jsonString = BidLogger.request(url, timeOut, BidPayloadBuilder.getBKSPayload(bidders));
        return DeviceInfoUtils.getBKSResponseList(jsonString);
    }

    //s2s远程拉取bidder方法
    private List<BidResult2> remoteRequestBidders() {
        String url = BidConfig.getInstance().getBidS2SRootUrl() + "/BiddingServer/bid/reqBidList";
        String jsonString = BidLogger.request(url, timeOut, BidPayloadBuilder.getPayload(bidders));
        return DeviceInfoUtils.getS2SResponseList(jsonString);
    }

    //执行竞价远程操作，并为远程拉取的bidder阻塞线程
    public void startBKSRemoteAction(final AuctionCallback callback) {
        Future<List<BidResult2>> future = AsyncExecutor.runOnThreadPool(new Callable<List<BidResult2>>() {
            @Override
            public List<BidResult2> call() throws Exception {
                return remoteBKSRequestBidders();
            }
        });

        List<BidResult2> remoteBidders = null;
        try {
            // Blocks the caller; on execution failure, interruption or timeout remoteBidders stays
            // null, so the callback then receives null.
            remoteBidders = future.get(timeOut, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the interrupted wait cleared, so callers can still
            // see it.
            Thread.currentThread().interrupt();
        } catch (TimeoutException e) {
            // Attempts to interrupt the pooled request so it does not keep running after the
            // caller has given up on it.
            future.cancel(true);
        }
        //竞价结束回调
        callback.onAuctionBack(remoteBidders);
    }

    public void startRemoteAction(final AuctionCallback callback) {
        Future<List<BidResult2>> future = AsyncExecutor.runOnThreadPool(new Callable<List<BidResult2>>() {
            @Override
            public List<BidResult2> call() throws Exception {
                return remoteRequestBidders();
            }
        });

        List<BidResult2> remoteBidders = null;
        try {
            // Same blocking wait and fallback to null as the BKS variant, but against the S2S
            // endpoint.
            remoteBidders = future.get(timeOut, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (TimeoutException e) {
            future.cancel(true);
        }
        //竞价结束回调
        callback.onAuctionBack(remoteBidders);
    }

    private void log(String msg) {
    }
}
