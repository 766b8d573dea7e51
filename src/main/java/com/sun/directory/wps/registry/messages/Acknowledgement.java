package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.connector.agent.TopicParams;

import java.io.Serializable;

/**
 * Message sent in reply to another message, such as a request.
 */
public class Acknowledgement extends Message {

    // The UID saved to this instance until the message have actually been sent.
    private static final String INVALID_UID = "Invalid UID";

    // The result of the task that should be acknowledged.
    public static final String PARAM_RESULT = "acknowledgement.result";
    
    // The progress of the task that should be acknowledged.
    public static final String PARAM_PROGRESS = "acknowledgement.progress";

    // The topic to send the ack to.
    public static final String PARAM_DESTINATION_TOPIC = "acknowledgement.destinationTopic";

    /**
     * Create an empty acknowledgement.
     */
    public Acknowledgement() {
        // Placeholder UID that stands until setMessageToAcknowledge copies in the UID of the
        // message being answered. It replaces the fresh UID that Message's constructor assigned.
        setUID(INVALID_UID);
    }

    /**
     * Set a message to acknowledge.
     * @param messageToAcknowledge The message to acknowledge.
     */
    public void setMessageToAcknowledge(Message messageToAcknowledge) {
        // The ack takes the UID of the message it answers, and that shared UID is how
        // isAcknowledgementFor pairs them. The ack's own generated UID is discarded. A null
        // argument throws NullPointerException.
        setUID(messageToAcknowledge.getUID());
    }

    /**
     * Set the result of the request.
     */
    public void setResult(Serializable result) {
        setParameter(PARAM_RESULT, result);
    }

    /**
     * Get the result of the request.
     */
    public Serializable getResult() {
        // Checked first so that a result that was never set gives null.
        if (!parameterExists(PARAM_RESULT)) {
            return null;
        }
        return (Serializable) getParameter(PARAM_RESULT);
    }
    
    /**
     * Set the progress of the request.
     */
    public void setProgress(Serializable progress) {
        setParameter(PARAM_PROGRESS, progress);
    }

    /**
     * Get the progress of the request.
     */
    public Serializable getProgress() {
        if (!parameterExists(PARAM_PROGRESS)) {
            return null;
        }
        return (Serializable) getParameter(PARAM_PROGRESS);
    }

    /**
     * Set the topic that the ack should be sent to.
     */
    public void setDestinationTopic(TopicParams destination) {
        setParameter(PARAM_DESTINATION_TOPIC, destination);
    }

    /**
     * Get the topic that the ack has or should be sent to.
     */
    public TopicParams getDestinationTopic() {
        return (TopicParams)getParameter(PARAM_DESTINATION_TOPIC);
    }

    /**
     * Check if this ack is a reply to a specified message.
     * @param message The message to check.
     * @return True if this ack was sent as a reply to the given message.
     */
    public boolean isAcknowledgementFor(Message message) {
        // Matching is by UID alone. An ack still holding INVALID_UID never matches a message whose
        // UID came from Message's counter, because those UIDs contain only digits.
        return getUID().equals(message.getUID());
    }
}
