/*
 * Checks the console and system-manager messages: each test builds a message, passes it through
 * Java serialisation with roundTrip, and asserts that ids, connector lists, reply topics, results
 * and error ids survive. It also checks how acknowledgements and cancel requests pick out the
 * message they concern, and how progress counters are read from a map.
 */
package com.sun.directory.wps.registry.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.directory.wps.config.connector.agent.TopicParams;
import com.sun.directory.wps.error.ErrorID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Jobs 38, 39, 40: console and system-manager messages. */
public class MessagesTest {

    private static Object roundTrip(Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        // Writes to an in-memory byte array and reads back a new object, so an assertion on the
        // copy shows a field was serialised rather than shared.
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void synchronisationRequestsNameTheirConnectorsAndSurviveSerialisation() throws Exception {
        StopSynchronization stop = new StopSynchronization(true);
        assertTrue(stop.appliesToAllConnectors());
        stop.addConnectorID("CNN1");
        stop.addConnectorID("CNN2");
        TopicParams replyTo = new TopicParams();
        replyTo.setTopicName("console");
        stop.setReplyToTopic(replyTo);

        StopSynchronization copy = (StopSynchronization) roundTrip(stop);
        // Connector ids keep the order in which they were added.
        assertEquals(Arrays.asList(new String[] {"CNN1", "CNN2"}),
                copy.getConnectorIDs());
        // Once two ids are added the copy no longer applies to all connectors, while isTemporary
        // stays true.
        assertFalse(copy.appliesToAllConnectors());
        assertTrue(copy.isTemporary());
        // The UID is carried through serialisation, not minted again on read.
        assertEquals(stop.getUID(), copy.getUID());
        assertEquals("console", copy.getReplyToTopic().getTopicName());

        // Every message gets its own id.
        assertFalse(new StartSynchronization().getUID().equals(new StartSynchronization().getUID()));
        assertFalse(new MigrateToNewConnectorConfig().getUID().equals(stop.getUID()));
    }

    @Test
    public void acknowledgementMatchesOnlyItsMessage() throws Exception {
        StartSynchronization start = new StartSynchronization();
        Acknowledgement ack = new Acknowledgement();
        ack.setMessageToAcknowledge(start);
        ack.setResult(new UserRefreshRequestResult());
        Acknowledgement copy = (Acknowledgement) roundTrip(ack);
        // A second, new StartSynchronization does not match, though it is of the same type as the
        // acknowledged one.
        assertTrue(copy.isAcknowledgementFor(start));
        assertFalse(copy.isAcknowledgementFor(new StartSynchronization()));
        // A fresh UserRefreshRequestResult reads as a success.
        assertTrue(((ConsoleRequestResult) copy.getResult()).isSuccess());
    }

    @Test
    public void cancelledUserRefreshGivesItsRequestResult() throws Exception {
        SULUserRefreshOperationList operations = new SULUserRefreshOperationList();
        operations.setRefreshId(42);
        operations.setOnlyLinkEntries(true);
        StartUserRefreshIteration start = new StartUserRefreshIteration();
        start.setSULUserRefreshOperationList(operations);
        start = (StartUserRefreshIteration) roundTrip(start);
        assertEquals(42, start.getRefreshId());
        assertTrue(start.getSULUserRefreshOperationList().getOnlyLinkEntries());

        // A cancel for refresh 7 gives no result for iteration 42, and a cancel for 42 does not
        // cancel a StopSynchronization.
        assertNull(new CancelUserRefreshIteration(7).getRequestResult(start));
        assertFalse(new CancelUserRefreshIteration(42).requestIsCancelled(new StopSynchronization()));
        // With matching ids the result is a failure carrying the cancelled-by-user error id and
        // the refresh id, as text, as its one argument.
        ConsoleRequestResult result = new CancelUserRefreshIteration(42).getRequestResult(start);
        assertNotNull(result);
        assertFalse(result.isSuccess());
        // The error id keeps its identity through serialisation.
        result = (ConsoleRequestResult) roundTrip(result);
        // assertSame checks that the deserialised error id is the very same constant, not an equal
        // copy.
        assertSame(ErrorID.SYSMGR_USER_LINKING_CANCELED_BY_USER_1, result.getErrorID());
        assertEquals(Arrays.asList(new String[] {"42"}), Arrays.asList(result.getErrorMessageArgs()));
        assertEquals(42, ((UserRefreshRequestResult) result).getRefreshId());
    }

    @Test
    public void userRefreshProgressReadsCountersOfAnyNumberType() {
        Map counters = new HashMap();
        // Counters may be given as a Long or as a numeric string; a missing counter reads as 0.
        counters.put(UserRefreshProgress.PARAM_NUM_SRC_ENTRIES_DUMPED, Long.valueOf(5));
        counters.put(UserRefreshProgress.PARAM_NUM_DEST_ENTRIES_SUCCESSFULLY_LINKED, "3");
        UserRefreshProgress progress = new UserRefreshProgress(counters, 9);
        assertEquals(5, progress.getNumEntriesDumped());
        assertEquals(3, progress.getNumEntriesSuccessfullyLinked());
        assertEquals(0, progress.getNumEntriesFailedToLink());
    }
}
