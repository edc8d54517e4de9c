/*
 * Sends one HTML email over SMTP as a script segment with child steps. Mail.onExecute resolves the
 * host, port and SSL flag, creates a BevisHtmlEmail and stores it in the context under cid. It
 * then runs its child logiclets and removes the email from the context again. The child operations
 * fetch the email by pid and fill in credentials, sender and recipients, subject and body. Sending
 * happens only after every child has returned, and failures surface as ExceptionFactory errors
 * with the codes declared here.
 */
package com.renrilia.xscript.util;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.except.ExceptionFactory;
import com.renrilia.xscript.AbstractLogiclet;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.MultiPartEmail;

@AsLogiclet(tag = "util-mail")
public class Mail extends Segment {
    /**
     * Default context key shared by the segment's cid and each operation's pid; children only see
     * the email when both resolve to the same key.
     */
    static final protected String CONTEXT_ID = "$mail";
    /**
     * Used as the fallback port when SSL is off; DFT_SSL_PORT is the fallback when SSL is on.
     */
    final static protected int DFT_PORT = 25;
    final static protected int DFT_SSL_PORT = 465;

    protected String cid = CONTEXT_ID;
    /**
     * These three hold raw, untransformed templates; they are resolved against the context on
     * every execution rather than once at configure time.
     */
    protected String $smtpHost = "";
    protected String $smtpPort = "";
    protected String $smtpSslEnable = "false";

    static final protected String PARA_IS_NULL = "ParaIsNull";
    static final protected String MAIL_INVALID = "MailInvalid";
    static final protected String MAIL_SEND_ERROR = "MailSendError";

    /**
     * The three operation classes are registered so that their tags can be used as children of
     * this segment.
     */
    public Mail(String tag, Logiclet parent) {
        super(tag, parent);
        registerModule(SetBasicAuth.class);
        registerModule(SetRecipient.class);
        registerModule(SetContent.class);
    }

    @Override
    public void configure(Properties props) {
        super.configure(props);
        // Changing cid here without changing pid on the children leaves them unable to find the
        // email.
        cid = PropertiesConstants.getString(props, "cid", cid, true);

        $smtpHost = PropertiesConstants.getRaw(props, "host", $smtpHost);
        $smtpPort = PropertiesConstants.getRaw(props, "port", $smtpPort);
        $smtpSslEnable = PropertiesConstants.getRaw(props, "sslEnable", $smtpSslEnable);
    }

    @Override
    protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
        // The host is required; an empty result after transformation aborts before any email
        // object is created.
        String smtpHost = PropertiesConstants.transform(ctx, $smtpHost, "");
        if (StringUtils.isEmpty(smtpHost)) {
            throw ExceptionFactory.build(ctx, PARA_IS_NULL, "Smtp host is null,Please check parameter:{}", "host");
        }

        // This initial value is always overwritten by one of the two branches below.
        int smtpPort = DFT_PORT;
        // The SSL flag picks the port fallback. With sslEnable "true" and no port, transform falls
        // back to 465; with SSL off and no port, it falls back to 25. An explicitly given port is
        // used in either case.
        boolean smtpSslEnable = PropertiesConstants.transform(ctx, $smtpSslEnable, false);
        if (smtpSslEnable) {
            smtpPort = PropertiesConstants.transform(ctx, $smtpPort, DFT_SSL_PORT);
        } else {
            smtpPort = PropertiesConstants.transform(ctx, $smtpPort, DFT_PORT);
        }


        //Creating email client
        HtmlEmail htmlEmail = new BevisHtmlEmail();
        try {
            htmlEmail.setHostName(smtpHost);
            htmlEmail.setSSLOnConnect(smtpSslEnable);
            htmlEmail.setSmtpPort(smtpPort);
            // The same port goes to both the plain and the SSL setting, so the connection uses it
            // whichever mode setSSLOnConnect selected.
            htmlEmail.setSslSmtpPort(String.valueOf(smtpPort));
            // Publishing the email is what lets the child operations reach it through
            // ctx.getObject(pid).
            ctx.setObject(cid, htmlEmail);
            super.onExecute(root, current, ctx, watcher);
        } finally {
            // The finally removes the email even when a child throws. Such an exception also
            // propagates past the send block below, so no mail is sent.
            ctx.removeObject(cid);
        }

        try {
            LOG.info("Sending email to {}:{}", smtpHost, smtpPort);
            LOG.info("From:{},To:{}", htmlEmail.getFromAddress(), htmlEmail.getToAddresses());
            // At this point all children have run, so auth, addresses and content are whatever
            // they set; nothing here checks that a content child was present.
            htmlEmail.send();
            LOG.info("Sending email to {}:{}...OK", smtpHost, smtpPort);
        } catch (Exception ex) {
            LOG.info("Sending email to {}:{}...Failed", ex);
            // Any failure during sending, whether an EmailException or a runtime error, is
            // rethrown as MAIL_SEND_ERROR carrying the original message.
            throw ExceptionFactory.build(ctx, MAIL_SEND_ERROR, "Failed to send mail to server:{}", ex.getMessage());
        }

    }

    /**
     * Base for the child steps: it resolves the shared email from the context and offers helpers
     * that parse address lists and map library errors to script errors.
     */
    public static abstract class MailOperation extends AbstractLogiclet {

        /**
         * Matches "Name <addr>" anywhere in a string: for "Name <addr>" group 1 is "Name " with
         * its trailing space kept and group 2 is "addr". Input without angle brackets does not
         * match and is used as a bare address.
         */
        protected final static Pattern nameAndEmail = Pattern.compile("([^<>\\n]+)<([^<>\\n]+)>");
        /**
         * The delimiter is passed to String.split, so it is treated as a regular expression.
         */
        final static protected String DFT_DELIMITER = ";";

        protected String delimiter = DFT_DELIMITER;
        protected String pid = CONTEXT_ID;
        protected String encoding = "utf-8";

        protected MailOperation(String tag, Logiclet parent) {
            super(tag, parent);
        }

        @Override
        public void configure(Properties props) {
            super.configure(props);
            pid = PropertiesConstants.getString(props, "pid", pid, true);
            delimiter = PropertiesConstants.getString(props, "delimiter", delimiter, true);
            // The default here is the template "${http.encoding:-utf-8}", not the field's initial
            // "utf-8", so the field value is replaced whenever configure runs.
            encoding = PropertiesConstants.getString(props, "encoding", "${http.encoding:-utf-8}", true);
        }

        @Override
        protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
            // When no email is stored under pid, for example when the operation is used outside a
            // mail segment, the step silently does nothing.
            HtmlEmail htmlEmail = (HtmlEmail) ctx.getObject(pid);
            if (htmlEmail != null) {
                onExecute(htmlEmail, root, current, ctx, watcher);
            }
        }

        protected abstract void onExecute(HtmlEmail email, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher);

        /**
         * Only the first match is used; a display name is encoded with the configured encoding. A
         * rejected address becomes a MAIL_INVALID error.
         */
        protected void setFrom(HtmlEmail email, String from, Properties ctx) {
            try {
                Matcher fromMatcher = nameAndEmail.matcher(from);
                if (fromMatcher.find()) {
                    email.setFrom(fromMatcher.group(2), fromMatcher.group(1), encoding);
                } else {
                    email.setFrom(from);
                }
            } catch (EmailException ex) {
                throw ExceptionFactory.build(ctx, MAIL_INVALID, "Email {} is an invalid email address ", from);
            }

        }

        /**
         * Each delimited entry is matched separately, so "A <a>;b" adds one named and one bare
         * address. Entries are not trimmed, and trailing empty entries are dropped by split.
         */
        protected void addTo(HtmlEmail email, String to, Properties ctx) {
            try {
                String[] tos = to.split(delimiter);
                if (tos.length > 0) {
                    for (String one : tos) {
                        Matcher matcher = nameAndEmail.matcher(one);
                        if (matcher.find()) {
                            email.addTo(matcher.group(2), matcher.group(1), encoding);
                        } else {
                            email.addTo(one);
                        }
                    }
                }
            } catch (EmailException ex) {
                // Recipients added before the failing entry stay on the email, but the error stops
                // the script, so the email is never sent.
                throw ExceptionFactory.build(ctx, MAIL_INVALID, "Email {} is an invalid email address ", to);
            }

        }

        /**
         * An empty reply string still passes through the loop as a single empty entry, because
         * "".split returns one element.
         */
        protected void addReply(HtmlEmail email, String reply, Properties ctx) {
            try {
                String[] replies = reply.split(delimiter);
                if (replies.length > 0) {
                    for (String one : replies) {
                        Matcher matcher = nameAndEmail.matcher(one);
                        if (matcher.find()) {
                            email.addReplyTo(matcher.group(2), matcher.group(1), encoding);
                        } else {
                            email.addReplyTo(one);
                        }
                    }
                }
            } catch (EmailException ex) {
                // Unlike addTo, a failure here is only logged, so the reply list is optional and
                // cannot abort sending; entries before the bad one stay added.
                LOG.error("Reply list '{}' is an invalid email address,Ignored", reply);
            }
        }

        protected void addCc(HtmlEmail email, String cc, Properties ctx) {
            try {
                String[] ccs = cc.split(delimiter);
                if (ccs.length > 0) {
                    for (String one : ccs) {
                        Matcher matcher = nameAndEmail.matcher(one);
                        if (matcher.find()) {
                            email.addCc(matcher.group(2), matcher.group(1), encoding);
                        } else {
                            email.addCc(one);
                        }
                    }
                }
            } catch (EmailException ex) {
                // As with reply-to, CC failures are logged and swallowed instead of stopping the
                // script.
                LOG.error("CC list '{}' is an invalid email address,Ignored", cc);
            }
        }

        protected void addBcc(HtmlEmail email, String bcc, Properties ctx) {
            try {
                String[] bccs = bcc.split(delimiter);
                if (bccs.length > 0) {
                    for (String one : bccs) {
                        Matcher matcher = nameAndEmail.matcher(one);
                        if (matcher.find()) {
                            email.addBcc(matcher.group(2), matcher.group(1), encoding);
                        } else {
                            email.addBcc(one);
                        }
                    }
                }
            } catch (EmailException ex) {
                // BCC follows the same log-and-continue rule as CC and reply-to.
                LOG.error("BCC list '{}' is an invalid email address,Ignored", bcc);
            }
        }

        protected void setContent(HtmlEmail email, String subject, String content, Properties ctx) {
            try {
                email.setSubject(subject);
                email.setMsg(content);
            } catch (EmailException ex) {
                // Any EmailException from setting the subject or message is reported as a
                // missing-content error, even though both values were checked as non-empty by
                // SetContent.
                throw ExceptionFactory.build(ctx, PARA_IS_NULL, "Mail content is null,Please check parameter:{}", "content");
            }

        }

    }

    /**
     * Both username and token must resolve to non-empty values before credentials are set on the
     * shared email.
     */
    @AsLogiclet(tag = "util-mail-auth-basic")
    public static class SetBasicAuth extends MailOperation {

        protected String $username = "";
        protected String $token = "";

        public SetBasicAuth(String tag, Logiclet parent) {
            super(tag, parent);
        }

        @Override
        public void configure(Properties props) {
            super.configure(props);
            $username = PropertiesConstants.getRaw(props, "username", $username);
            $token = PropertiesConstants.getRaw(props, "token", $token);
        }

        @Override
        protected void onExecute(HtmlEmail email, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
            String username = PropertiesConstants.transform(ctx, $username, "");
            if (StringUtils.isEmpty(username)) {
                throw ExceptionFactory.build(ctx, PARA_IS_NULL, "Smtp username is null,Please check parameter:{}", "username");
            }
            String token = PropertiesConstants.transform(ctx, $token, "");
            if (StringUtils.isEmpty(token)) {
                throw ExceptionFactory.build(ctx, PARA_IS_NULL, "Smtp pwd is null,Please check parameter:{}", "token");
            }
            email.setAuthentication(username, token);
        }
    }

    /**
     * Only from and to are required; reply, cc and bcc may resolve to empty and are passed on to
     * the lenient helpers.
     */
    @AsLogiclet(tag = "util-mail-recipient")
    public static class SetRecipient extends MailOperation {

        protected String $from = "";
        protected String $to = "";
        protected String $reply = "";
        protected String $cc = "";
        protected String $bcc = "";

        public SetRecipient(String tag, Logiclet parent) {
            super(tag, parent);
        }

        @Override
        public void configure(Properties props) {
            super.configure(props);
            $from = PropertiesConstants.getRaw(props, "from", $from);
            $to = PropertiesConstants.getRaw(props, "to", $to);
            $reply = PropertiesConstants.getRaw(props, "reply", $reply);
            $cc = PropertiesConstants.getRaw(props, "cc", $cc);
            $bcc = PropertiesConstants.getRaw(props, "bcc", $bcc);
        }

        @Override
        protected void onExecute(HtmlEmail email, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
            String from = PropertiesConstants.transform(ctx, $from, "");
            if (StringUtils.isEmpty(from)) {
                throw ExceptionFactory.build(ctx, PARA_IS_NULL, "Mail 'from' is null,Please check parameter:{}", "from");
            }
            String to = PropertiesConstants.transform(ctx, $to, "");
            if (StringUtils.isEmpty(to)) {
                throw ExceptionFactory.build(ctx, PARA_IS_NULL, "Mail 'to' is null,Please check parameter:{}", "to");
            }
            // The optional lists are resolved before any address is added, so a transform failure
            // here leaves the email untouched.
            String reply = PropertiesConstants.transform(ctx, $reply, "");
            String cc = PropertiesConstants.transform(ctx, $cc, "");
            String bcc = PropertiesConstants.transform(ctx, $bcc, "");


            // The sender and the to list are applied first because their failures abort execution;
            // the optional lists follow and can only log.
            setFrom(email, from, ctx);
            addTo(email, to, ctx);
            addReply(email, reply, ctx);
            addCc(email, cc, ctx);
            addBcc(email, bcc, ctx);
        }
    }


    /**
     * Subject and content are both required; an empty value for either aborts the script before
     * the email is changed.
     */
    @AsLogiclet(tag = "util-mail-content")
    public static class SetContent extends MailOperation {

        protected String $subject = "";
        protected String $content = "";

        public SetContent(String tag, Logiclet parent) {
            super(tag, parent);
        }

        @Override
        public void configure(Properties props) {
            super.configure(props);
            $subject = PropertiesConstants.getRaw(props, "subject", $subject);
            $content = PropertiesConstants.getRaw(props, "content", $content);
        }

        @Override
        protected void onExecute(HtmlEmail email, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
            String subject = PropertiesConstants.transform(ctx, $subject, "");
            if (StringUtils.isEmpty(subject)) {
                throw ExceptionFactory.build(ctx, PARA_IS_NULL, "Mail subject is null,Please check parameter:{}", "subject");
            }
            String content = PropertiesConstants.transform(ctx, $content, "");
            if (StringUtils.isEmpty(content)) {
                throw ExceptionFactory.build(ctx, PARA_IS_NULL, "Mail content is null,Please check parameter:{}", "content");
            }
            setContent(email, subject, content, ctx);
        }
    }

    /**
     * Email whose attachments get MIME-encoded file names, so that names with non-ASCII characters
     * are written as UTF-8 base64 encoded words; ASCII-only names pass through MimeUtility
     * unchanged.
     */
    public static class BevisHtmlEmail extends HtmlEmail {

        @Override
        public MultiPartEmail attach(DataSource ds, String name, String description, String disposition)
                throws EmailException {

            // if no name for the attachment is defined - get the name
            // from the datasource
            if (StringUtils.isEmpty(name)) {
                // The data source's own name serves as the fallback when the caller passes a null
                // or empty name.
                name = ds.getName();
            }

            // create the attachment part
            final BodyPart bodyPart = createBodyPart();

            try {
                bodyPart.setDisposition(disposition);
                // The file name is encoded with the "B" (base64) encoding and the UTF8 charset
                // before it is set on the body part.
                bodyPart.setFileName(MimeUtility.encodeText(name, "UTF8", "B"));
                bodyPart.setDescription(description);
                bodyPart.setDataHandler(new DataHandler(ds));

                // The part joins the email's multipart container, so it is sent alongside the HTML
                // and text body.
                getContainer().addBodyPart(bodyPart);
            } catch (final MessagingException | UnsupportedEncodingException e) {
                // Both checked exceptions are wrapped so callers only have to handle
                // EmailException, as with the inherited attach methods.
                throw new EmailException(e);
            }
            // Marking the email as having attachments is what makes the library build the message
            // with an attachment section around this part.
            setBoolHasAttachments(true);
            return this;
        }
    }
}
