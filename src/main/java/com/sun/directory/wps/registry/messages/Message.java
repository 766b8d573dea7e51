package com.sun.directory.wps.registry.messages;

import com.sun.directory.wps.config.UniquelyIdentifiable;
import com.sun.directory.wps.config.connector.agent.TopicParams;

/**
 * Base class for the messages that might be sent between console and manager.
 */
public abstract class Message extends ConsoleManagerCommunicationObject
        implements UniquelyIdentifiable {

    /**
     * The topic to reply to a message.
     */
    public static final String PARAM_REPLY_TO_TOPIC = "message.topic.replyTo";
    
    /**
     * Creates a new instance of Message with a new unique id.
     */
    public Message() {
        // Every message starts with a distinct UID. Subclasses may overwrite it afterwards, as
        // Acknowledgement does.
        setUID(getNextUID());
    }

    /**
     * Get the topic that replies to the message should be sent to.
     * @return The replyTo topic of the message.
     */
    public TopicParams getReplyToTopic() {
        // Gives null when no reply topic has been set.
        return (TopicParams)getParameter(PARAM_REPLY_TO_TOPIC, null);
    }

    /**
     * Set the topic to reply to for this message.
     * @param replyToTopic The topic to reply to for this message.
     */
    public void setReplyToTopic(TopicParams replyToTopic) {
        setParameter(PARAM_REPLY_TO_TOPIC, replyToTopic);
    }

    /**
     * Seeded from the clock so that a restarted process is unlikely to reuse earlier UIDs. For
     * example, a seed of 1000 yields "1001", then "1002".
     */
    private static long s_nextUID = System.currentTimeMillis();
    
    /**
     * Synchronized so that two constructors cannot read and bump the counter together and receive
     * the same UID. UIDs are unique only within one JVM.
     */
    private static synchronized String getNextUID() {
        s_nextUID += 1;
        return s_nextUID + "";
    }
    
    /**
     * Get the unique id of the message.
     * 
     * @return The unique ID of this message.
     */
    public String getUID() {
        // getUID and setUID must use the same "uniqueID" key.
        return getStringParameter("uniqueID");
    }
    
    protected void setUID(String uid) {
        setParameter("uniqueID", uid);
    }
}
