/*
 * Sends mail through the util-mail statement to an in-process SMTP server on loopback, then
 * inspects what arrived. The second test uses a plain socket to show that an SSL send still
 * connects to the configured port.
 */
package com.renrilia.xscript;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.renrilia.util.CodeException;

import jakarta.mail.internet.MimeMessage;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/**
 * util-mail against a GreenMail SMTP server on loopback
 */
class MailTest {

	@Test
	void sendsMail() throws Exception {
		// Port 0 with dynamicPort lets the server pick a free port, which is read back below to
		// build the script.
		GreenMail server = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		server.setUser("sender@localhost", "sender", "secret");
		server.start();
		try {
			// The &lt; and &gt; entities give From and To in Name<address> form. ${user} is
			// resolved from the context, so a var statement must set it first.
			String mail = "<util-mail host='127.0.0.1' port='" + server.getSmtp().getPort() + "'>"
					+ "<util-mail-auth-basic username='${user}' token='secret'/>"
					+ "<util-mail-recipient from='Sender&lt;sender@localhost&gt;' to='a@localhost;Bee&lt;b@localhost&gt;' cc='c@localhost'/>"
					+ "<util-mail-content subject='Hello ${x}' content='&lt;b&gt;hi&lt;/b&gt;'/></util-mail>";
			StatementTest.run("<var id='user' value='sender'/>" + mail);
			// Three deliveries are awaited: two To addresses and one cc.
			assertTrue(server.waitForIncomingEmail(5000, 3));
			MimeMessage m = server.getReceivedMessages()[0];
			assertEquals("Hello 1", m.getSubject());
			assertEquals("Sender <sender@localhost>", m.getFrom()[0].toString());
			// The second recipient keeps its display name Bee.
			assertEquals("Bee <b@localhost>", m.getAllRecipients()[1].toString());
			assertTrue(GreenMailUtil.getBody(m).contains("<b>hi</b>"));

			// an evaluated empty user name is refused before sending
			CodeException ex = assertThrows(CodeException.class, () -> StatementTest.run(mail));
			// Without the var statement, ${user} evaluates to empty and the statement fails with
			// ParaIsNull before anything is sent.
			assertEquals("ParaIsNull", ex.getCode());
		} finally {
			server.stop();
		}
	}

	@Test
	void sslConnectsToConfiguredPort() throws Exception {
		// a plain listener: the TLS handshake fails, the accepted connection shows the port used
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The accept times out after five seconds, so a send that never connects makes the
			// future return false instead of hanging.
			listener.setSoTimeout(5000);
			CompletableFuture<Boolean> accepted = CompletableFuture.supplyAsync(() -> {
				try (Socket s = listener.accept()) {
					return true;
				} catch (Exception ex) {
					return false;
				}
			});
			String mail = "<util-mail host='127.0.0.1' port='" + listener.getLocalPort() + "' sslEnable='true'>"
					+ "<util-mail-recipient from='sender@localhost' to='a@localhost'/>"
					+ "<util-mail-content subject='s' content='c'/></util-mail>";
			CodeException ex = assertThrows(CodeException.class, () -> StatementTest.run(mail));
			// The failed handshake is reported as MailSendError, and the accepted connection shows
			// the client reached this listener's port.
			assertEquals("MailSendError", ex.getCode());
			assertTrue(accepted.get());
		}
	}
}
