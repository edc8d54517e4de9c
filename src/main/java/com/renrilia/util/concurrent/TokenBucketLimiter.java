/*
 * Token-bucket limiter that refills lazily: each acquire first adds tokens for the time elapsed,
 * capped at maxTokens, and then takes permits if enough are left. Refill and take run together
 * inside the synchronized tryAcquire0, so concurrent callers cannot both spend the same tokens.
 * The timed variant polls tryAcquire0 with short sleeps until the deadline. Counters of requested
 * and granted permits are exposed through report.
 */
package com.renrilia.util.concurrent;

import com.renrilia.util.JsonTools;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 令牌桶限流器
 */
public class TokenBucketLimiter implements Limiter {

    private final int           tokensPerUnitTime;
    private final int           maxTokens;
    private final int           secondsPerUnitTime;
    private AtomicLong          tokens;
    private final AtomicLong    lastRefillTime;

    private AtomicLong totalTimes = new AtomicLong(0);
    private AtomicLong permitTimes = new AtomicLong(0);

    public TokenBucketLimiter(int tokensPerUnitTime, int secondsPerUnitTime, int maxTokens) {
        this.tokensPerUnitTime = tokensPerUnitTime;
        this.maxTokens = maxTokens;
        // The bucket starts with tokensPerUnitTime tokens rather than maxTokens, so a larger cap
        // fills only over time.
        this.tokens = new AtomicLong(tokensPerUnitTime);
        // A non-positive unit length falls back to one second.
        this.secondsPerUnitTime = secondsPerUnitTime > 0? secondsPerUnitTime : 1;
        this.lastRefillTime = new AtomicLong(System.nanoTime());
    }

    public TokenBucketLimiter(int tokensPerUnitTime, int secondsPerUnitTime) {
        this(tokensPerUnitTime, secondsPerUnitTime, tokensPerUnitTime);
    }

    public TokenBucketLimiter(int tokensPerUnitTime) {
        this(tokensPerUnitTime, 1, tokensPerUnitTime);
    }

    @Override
    public boolean tryAcquire(int permits) {
        // totalTimes counts every requested permit, including denied ones, while permitTimes
        // counts only granted ones.
        totalTimes.addAndGet(permits);
        boolean acquired = tryAcquire0(permits);
        if(acquired) {
            permitTimes.addAndGet(permits);
        }
        return acquired;
    }

    protected synchronized boolean tryAcquire0(int permits) {
        refill();
        if (tokens.get() >= permits) {
            tokens.getAndAdd(-permits);
            return true;
        }
        return false;
    }

    private void refill() {
        long now = System.nanoTime();
        // Elapsed time is measured in units: with 10 tokens per 2 seconds, 0.5 s elapsed is 0.25
        // units, which gives 2 tokens.
        double elapsedSeconds = (now - lastRefillTime.get()) / (1_000_000_000.0 * secondsPerUnitTime);
        long newTokens = (long) (elapsedSeconds * tokensPerUnitTime);
        // When less than one whole token has accrued, lastRefillTime stays where it is, so the
        // fractional time keeps adding up.
        if(newTokens < 1) {
            return;
        }
        if(tokens.get() + newTokens >= maxTokens) {
            // At the cap, the clock resets to now and the surplus time is discarded.
            tokens.set(maxTokens);
            lastRefillTime.set(now);
        } else {
            tokens.addAndGet(newTokens);
            // The clock advances only by the time the added tokens cost: 2 tokens at 10 per 2 s
            // move it 0.4 s, which keeps the 0.1 s left over from the example above.
            lastRefillTime.addAndGet(newTokens * 1_000_000_000L * secondsPerUnitTime / tokensPerUnitTime);
        }
    }

    @Override
    public boolean tryAcquire(int permits, long timeout, TimeUnit timeUnit) {
        totalTimes.addAndGet(permits);

        long startTime = System.nanoTime();
        long deadline = startTime + timeUnit.toNanos(timeout);
        long sleep = timeUnit.toMillis(timeout);
        // The poll interval is a tenth of the timeout in milliseconds, with a minimum of 1 ms, so
        // a 500 ms timeout sleeps 50 ms between tries.
        sleep = sleep > 10? sleep / 10: 1;
        // The do-while makes at least one attempt even with a zero timeout, and the last sleep can
        // run past the deadline.
        do {
            boolean acquired = tryAcquire0(permits);
            if(acquired) {
                permitTimes.addAndGet(permits);
                return true;
            }
            try {
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // 恢复中断标志
                // An interrupt ends the wait with a denial.
                return false;
            }
        } while (System.nanoTime() < deadline);
        return false;
    }

    @Override
    public void report(Map<String, Object> json) {
        // A null map is ignored.
        if(json != null) {
            JsonTools.setLong(json, "tokens", tokens.get());
            JsonTools.setLong(json, "lastRefillTime", lastRefillTime.get());
            JsonTools.setLong(json, "totalTimes", totalTimes.get());
            JsonTools.setLong(json, "permitTimes", permitTimes.get());
        }
    }
}
