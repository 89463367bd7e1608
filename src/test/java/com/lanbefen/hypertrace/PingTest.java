/*
 * Runs the real system ping command from the JVM and checks each layer built on it. Results arrive
 * on other threads, so every helper hands them back through a blocking queue and polls for at most
 * 10 seconds; a missing answer becomes null. The loopback address is used where an answer is
 * expected, and a name under the .invalid domain or the broadcast address where none should come.
 * Tests of TraceMonitor's repeated rounds alternate real sleeps with main-looper idling through
 * Screen.runFor, since the rounds are scheduled on the looper while the pings run in real time.
 */
package com.lanbefen.hypertrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The system ping through CommandRunner, Pinger, PingProbe, TraceSession and TraceMonitor. */
@RunWith(RobolectricTestRunner.class)
public class PingTest {
	@Before
	public void setUp() {
		Screen.resetSettings();
		// A one-second timeout keeps failing probes and routes well inside the 10-second polls.
		ReportSettings.setPingTimeout(1f);
	}

	private Pinger.Result ping(String host) throws InterruptedException {
		// add throws IllegalStateException if more than four results arrive before the poll.
		final BlockingQueue<Pinger.Result> results = new ArrayBlockingQueue<>(4);
		// build() alone sets the ping going; the result arrives only through the listener, and the
		// builder is not kept.
		new Pinger.Builder().setHost(host).setTimeout(1f).setTtl(5).setListener(new Pinger.ResultListener() {
			@Override
			public void onResult(Pinger.Result result) {
				results.add(result);
			}
		}).build();
		return results.poll(10, TimeUnit.SECONDS);
	}

	private HostList trace(String host) throws InterruptedException {
		final BlockingQueue<HostList> routes = new ArrayBlockingQueue<>(1);
		// Constructing the session starts the trace; the session object is dropped, and only the
		// observer's callback hands the route back.
		new TraceSession(host, new TraceSession.TraceObserver() {
			@Override
			public void onTraceComplete(HostList result) {
				routes.add(result);
			}
		});
		return routes.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void commandRunnerReportsExitCodes() {
		// succeeds reports whether ping exited with status zero; runCommand returns 1002 for a
		// program that does not exist.
		assertTrue(CommandRunner.succeeds("ping", "-c", "1", "127.0.0.1"));
		assertFalse(CommandRunner.succeeds("ping", "-c", "1", "nosuchhost.invalid"));
		assertEquals(1002, CommandRunner.runCommand("no-such-command-here"));
	}

	@Test
	public void commandRunnerHandsOnOutputAfterAFullErrorPipe() throws Exception {
		final BlockingQueue<String> outputs = new ArrayBlockingQueue<>(1);
		new CommandRunner(new CommandRunner.CommandOutput() {
			@Override
			public void onLine(String line) {
				outputs.add(line);
			}
		}, "sh", "-c", "yes error | head -c 200000 >&2; echo done");
		// The shell writes 200000 bytes to standard error before it prints done on standard
		// output. If the error stream were left undrained, the child would block on the full pipe,
		// done would never come, and the poll would return null.
		String output = outputs.poll(10, TimeUnit.SECONDS);
		assertTrue(output != null && output.contains("done"));
	}

	@Test
	public void pingerParsesAnswerAndFailure() throws Exception {
		Pinger.Result loopback = ping("127.0.0.1");
		assertTrue(loopback.isValid() && loopback.isReachable() && loopback.isSuccess());
		assertEquals("127.0.0.1", loopback.getAddress());
		// The RTT is a float in seconds, so the loopback answer must fall below the one-second
		// timeout.
		assertTrue(loopback.getRtt() > 0f && loopback.getRtt() < 1f);

		Pinger.Result unknown = ping("nosuchhost.invalid");
		assertFalse(unknown.isReachable() || unknown.isSuccess());

		// A null host still yields a result, which is valid but unreachable and carries the host
		// name "invalid".
		Pinger.Result none = ping(null);
		assertTrue(none.isValid());
		assertFalse(none.isReachable());
		assertEquals("invalid", none.getHostName());
	}

	@Test
	public void probeCompletesOrFailsOnce() throws Exception {
		final BlockingQueue<String> events = new ArrayBlockingQueue<>(8);
		PingProbe.PingProbeListener listener = new PingProbe.PingProbeListener() {
			@Override public void onStarted() { events.add("started"); }
			@Override public void onCompleted(float rtt) { events.add("completed"); }
			@Override public void onFailed() { events.add("failed"); }
		};
		// Creating the probe starts it. Events come in order: started first, then exactly one of
		// completed or failed.
		PingProbe answered = new PingProbe("127.0.0.1", listener);
		assertEquals("started", events.poll(10, TimeUnit.SECONDS));
		assertEquals("completed", events.poll(10, TimeUnit.SECONDS));
		assertTrue(answered.getRtt() > 0f && answered.getRtt() < 1f);

		PingProbe unanswered = new PingProbe("nosuchhost.invalid", listener);
		assertEquals("started", events.poll(10, TimeUnit.SECONDS));
		assertEquals("failed", events.poll(10, TimeUnit.SECONDS));
		assertTrue(unanswered.isFailed());
		// A failed probe reports an infinite RTT rather than 0.
		assertEquals(Float.POSITIVE_INFINITY, unanswered.getRtt(), 0f);
		// start on a probe that has already finished is refused and sends no event; the one-second
		// poll returning null shows that nothing more arrived.
		assertFalse(answered.start("127.0.0.1"));
		assertEquals(null, events.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void routeToLoopbackIsOneHost() throws Exception {
		HostList route = trace("127.0.0.1");
		assertEquals(1, route.getCount());
		assertEquals("127.0.0.1", route.getName(0));
	}

	@Test
	public void routeWithNoDestinationHoldsEveryHop() throws Exception {
		// The TTL caps the hops tried. With no answering hop, the route still holds one entry per
		// hop, so it has 3 entries.
		ReportSettings.setTtl(3);
		// ping refuses the broadcast address without sending: no hop answers.
		assertEquals(3, trace("255.255.255.255").getCount());
	}

	@Test
	public void sessionMapsRoundsToTheirPositionAndKeepsFigures() throws Exception {
		final List<int[]> cells = new ArrayList<>();
		// The second argument caps the rounds held: after at least four rounds, getHopCount stays
		// at 3. The listener records which position and probe each answer landed in.
		TraceMonitor session = new TraceMonitor("127.0.0.1", 3, new TraceMonitor.SessionListener() {
			@Override
			public void onProbeRtt(int hop, int probe, float rtt) {
				cells.add(new int[] {hop, probe});
			}
		});
		Screen.runFor(5.5);
		// pause stops new rounds; the extra half second lets answers already in flight arrive
		// before the counts are read.
		session.pause();
		Screen.runFor(0.5);
		int rounds = session.getSuccessfulHops();
		assertTrue(rounds >= 4);
		assertEquals(3, session.getHopCount());
		assertEquals(1, session.getHostCount());
		assertTrue(session.getRtt(2, 0) > 0f);

		// Round numbers count from the session's start; positions count the rounds held.
		session.recordProbe(rounds - 3, 0, 0.5f);
		// For example, with rounds = 5, round 2 is the oldest of the three held and lands at
		// position 0, and round 4 lands at position 2.
		assertEquals(0, cells.get(cells.size() - 1)[0]);
		session.recordProbe(rounds - 1, 0, 0.5f);
		assertEquals(2, cells.get(cells.size() - 1)[0]);

		assertEquals(0, session.getFailedHops());
		assertEquals(0f, session.getLossRatio(), 0f);
		// With only answered rounds, the minimum, average and maximum RTT must be ordered.
		assertTrue(session.getMinRtt() <= session.getAverageRtt() && session.getAverageRtt() <= session.getMaxRtt());
	}

	@Test
	public void sessionAveragesEveryAnswerWhileRoundsOverlap() throws Exception {
		final List<Float> answers = new CopyOnWriteArrayList<>();
		TraceMonitor session = new TraceMonitor("127.0.0.1", 8, new TraceMonitor.SessionListener() {
			@Override
			public void onProbeRtt(int hop, int probe, float rtt) {
				answers.add(rtt);
			}
		});
		// The route is found in real time while no round is due yet; then eight rounds start at
		// once, before any of them is answered.
		Thread.sleep(3000);
		// Idling eight seconds of looper time in one step fires every due round before any real
		// ping can answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		session.pause();
		// After pause, two seconds of real time let all eight overlapping answers come in, and
		// each should reach the listener once.
		Screen.runFor(2);
		assertEquals(8, answers.size());
		float sum = 0;
		for (float rtt : answers) {
			sum += rtt;
		}
		// The session's average must match the mean of the delivered answers within 1%, so no
		// overlapping answer is lost or counted twice.
		assertEquals(sum / 8, session.getAverageRtt(), sum / 8 * 0.01f);
	}

	@Test
	public void sessionCountsRoundsThatFailAsDropped() throws Exception {
		ReportSettings.setTtl(1);
		// With TTL 1 and the broadcast address, every round fails; this constructor takes no
		// listener.
		TraceMonitor session = new TraceMonitor("255.255.255.255", 8);
		Screen.runFor(3.5);
		session.pause();
		Screen.runFor(1);
		assertTrue(session.getSuccessfulHops() >= 2);
		// Every finished round here failed, so getSuccessfulHops and getFailedHops agree, the loss
		// ratio is 1, and the minimum RTT is NaN because there is no answer to take it from.
		assertEquals(session.getSuccessfulHops(), session.getFailedHops());
		assertEquals(1f, session.getLossRatio(), 0f);
		assertTrue(Float.isNaN(session.getMinRtt()));
	}
}
