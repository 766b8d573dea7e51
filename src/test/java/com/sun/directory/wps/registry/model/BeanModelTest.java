/*
 * Exercises the configuration bean model in memory, with beans made by the CROMBeanFactory
 * singleton: parent and child links, classification of connectors by directory source,
 * installation info, mandatory-value checks, change listeners, equality, visitors, text and XML
 * output, subcomponent tracking, attribute syntax classification and enum string conversion. The
 * connector helper builds the shape several tests share, configuration to connector to adapter to
 * directory source.
 */
package com.sun.directory.wps.registry.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.directory.wps.error.ErrorID;
import com.sun.directory.wps.registry.enum_.StatusState;
import com.sun.directory.wps.registry.enum_.WindowsNtAttribute;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.util.BasicRegistryFacade;
import com.sun.directory.wps.registry.util.BasicSystemRegistryFacade;
import com.sun.directory.wps.registry.util.CROMBeanPrinter;
import com.sun.directory.wps.registry.util.ConnectorInstallationInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Jobs 15, 16, 26 to 34: the bean model in memory. */
public class BeanModelTest {

    private final CROMBeanFactory factory = CROMBeanFactory.getInstance();

    /**
     * Builds a connector with one adapter whose id is ADP plus the connector id, hangs the given
     * source on the adapter and adds the connector to the configuration, ready for navigation up
     * and down.
     */
    private ConnectorBean connector(ActiveConfigurationBean config, String id,
            DirectorySourceBean source) {
        ConnectorBean connector = factory.createConnectorBean();
        connector.setConnectorID(id);
        AdapterBean adapter = factory.createAdapterBean();
        adapter.setAdapterID("ADP" + id);
        adapter.setDirectorySource(source);
        connector.addAdapter(adapter);
        config.addConnector(connector);
        return connector;
    }

    @Test
    public void buildsAndNavigatesATree() {
        ActiveConfigurationBean config = factory.createActiveConfigurationBean();
        SunDirectorySourceBean source = factory.createSunDirectorySourceBean();
        ConnectorBean connector = connector(config, "CNN1", source);
        AdapterBean adapter = connector.getAdapterArray()[0];
        // Navigation works upward: the adapter finds its connector by class, and the connector
        // finds its configuration.
        assertSame(connector, adapter.getParentOfClass(ConnectorBean.class));
        assertSame(config, connector.getActiveConfiguration());
        assertSame(source, adapter.getDirectorySource());
        // A second add of the same connector is ignored, so one removal takes it out.
        config.addConnector(connector);
        assertEquals(1, config.getConnectorArray().length);
        // Removal also clears the connector's link to its configuration and leaves the
        // configuration with no children at all.
        config.removeConnector(connector);
        assertEquals(0, config.getConnectorArray().length);
        assertNull(connector.getActiveConfiguration());
        assertEquals(0, config.getAllChildren().length);
    }

    @Test
    public void classifiesConnectorsByDirectoryType() {
        // An empty anonymous subclass gives an instance of the facade with only its inherited
        // behaviour.
        BasicRegistryFacade facade = new BasicSystemRegistryFacade() { };
        ActiveConfigurationBean config = factory.createActiveConfigurationBean();
        ConnectorBean sun = connector(config, "CNN1", factory.createSunDirectorySourceBean());
        ConnectorBean ad = connector(config, "CNN2", factory.createActiveDirectorySourceBean());
        ConnectorBean nt = connector(config, "CNN3", factory.createNTDirectorySourceBean());
        // The source bean decides the type: the SunDirectorySourceBean connector is not a Windows
        // one, the ActiveDirectorySourceBean one is, and the NTDirectorySourceBean one is not
        // taken for the ActiveDirectorySourceBean kind.
        assertTrue(facade.isSunDirectoryConnector(sun));
        assertFalse(facade.isWindowsConnector(sun));
        assertTrue(facade.isActiveDirectoryConnector(ad));
        assertTrue(facade.isWindowsConnector(ad));
        assertTrue(facade.isNTDirectoryConnector(nt));
        assertFalse(facade.isActiveDirectoryConnector(nt));
        assertSame(nt.getAdapterArray()[0].getDirectorySource(), facade.getDirectorySourceBean(nt));
        // A connector with no adapter has no type and no directory source, giving null instead of
        // an error.
        ConnectorBean empty = factory.createConnectorBean();
        assertFalse(facade.isSunDirectoryConnector(empty));
        assertNull(facade.getDirectorySourceBean(empty));
    }

    @Test
    public void recordsConnectorInstallationInfo() {
        ConnectorBean connector = factory.createConnectorBean();
        // The info is null until set and then read back; paths compare through File.getPath so the
        // test holds with any platform separator.
        assertNull(BasicRegistryFacade.getConnectorInstallationInfoFromBean(connector));
        BasicRegistryFacade.setConnectorInstallationInfo(connector, "host.example",
                "dc=example,dc=com", new File("/opt/isw"), new File("/var/isw"),
                new File("/usr/java"));
        ConnectorInstallationInfo info =
                BasicRegistryFacade.getConnectorInstallationInfoFromBean(connector);
        assertEquals("host.example", info.getHostname());
        assertEquals("dc=example,dc=com", info.getDomainName());
        assertEquals(new File("/opt/isw").getPath(), info.getInstallRoot());
        assertEquals(new File("/usr/java").getPath(), info.getJavaHome());
    }

    @Test
    public void findsMissingMandatoryValues() throws Exception {
        MQBrokerConfigurationBean broker = factory.createMQBrokerConfigurationBean();
        // newHasAllMandatoryValues lists what is missing, so its text names brokerHost while the
        // broker is empty; the six setters below fill every mandatory value, and the list serves
        // as the failure message.
        assertFalse(broker.hasAllMandatoryValues());
        assertTrue(Arrays.asList(broker.newHasAllMandatoryValues()).toString().indexOf("brokerHost") >= 0);
        broker.setBrokerHost("mq.example");
        broker.setBrokerPort(7676);
        broker.setMaxInprocessOutboundActions(1);
        broker.setFlowControlCount(1);
        broker.setFlowControlLimit(1);
        broker.setOutboundTaskInterval(1);
        assertTrue(Arrays.asList(broker.newHasAllMandatoryValues()).toString(),
                broker.hasAllMandatoryValues());
    }

    @Test
    public void notifiesListenersOfChanges() {
        final List events = new ArrayList();
        ConnectorBean connector = factory.createConnectorBean();
        ICROMBeanListener listener = new CROMBeanListenerAdaptor() {
            public void beanChanged(CROMBeanEvent ev) {
                events.add(ev);
            }
        };
        // Events arrive only while the listener is registered: the set after removal adds none,
        // and a directory source, another bean type, reports its change too.
        connector.addCROMBeanListener(listener);
        connector.setEltDefsFile("a.xml");
        assertEquals(1, events.size());
        connector.removeCROMBeanListener(listener);
        connector.setEltDefsFile("b.xml");
        assertEquals(1, events.size());
        SunDirectorySourceBean source = factory.createSunDirectorySourceBean();
        source.addCROMBeanListener(listener);
        source.setOnDemandSSLOption(true);
        assertEquals(2, events.size());
    }

    private AttributeDescriptionBean attribute(String name) {
        AttributeDescriptionBean attribute = factory.createAttributeDescriptionBean();
        attribute.setName(name);
        // The syntax OID given here is one that classifiesAttributeSyntaxes shows as STRING.
        attribute.setSyntax("1.3.6.1.4.1.1466.115.121.1.15");
        return attribute;
    }

    private SynchronizationHostBean host(int port) {
        SynchronizationHostBean host = factory.createHostBean();
        host.setHostname("ds.example");
        host.setPortSSLOption(true);
        host.setSecurePort(636);
        host.setPort(port);
        return host;
    }

    @Test
    public void equalMapsAndHostsAgreeBothWaysAndHashAlike() {
        AttributeMapBean withSun = factory.createAttributeMapBean();
        withSun.setSunAttribute(attribute("cn"));
        withSun.setWindowsAttribute(attribute("name"));
        AttributeMapBean withoutSun = factory.createAttributeMapBean();
        withoutSun.setWindowsAttribute(attribute("name"));
        // Equality must fail in both directions: a map lacking the Sun-side attribute is unequal
        // to one that has it, whichever side calls equals.
        assertFalse(withSun.equals(withoutSun));
        assertFalse(withoutSun.equals(withSun));
        // Hosts differing only in plain port are equal and hash alike, so that port plays no part
        // in equals or hashCode.
        assertEquals(host(389), host(1389));
        assertEquals(host(389).hashCode(), host(1389).hashCode());
    }

    @Test
    public void binaryValuesReplaceTheEarlierOnes() {
        AttributeDescriptionBean attribute = attribute("jpegPhoto");
        attribute.setSyntax("1.3.6.1.4.1.1466.115.121.1.5");
        // A second set replaces the array rather than appending, leaving the one value 2.
        attribute.setBinaryValueArray(new byte[][] {{1}});
        attribute.setBinaryValueArray(new byte[][] {{2}});
        assertEquals(1, attribute.getBinaryValueArray().length);
        assertEquals(2, attribute.getBinaryValueArray()[0][0]);
    }

    @Test
    public void visitorRejectsTypesItDoesNotHandle() {
        // The visitor handles only two bean types, so accept on a ConnectorBean must fail with the
        // bad-type id naming the connector class.
        BasicCROMBeanVisitor visitor = new BasicCROMBeanVisitor() {
            public Object traverse() {
                return null;
            }

            public void visit(GroupSynchronizationBean bean) {
            }

            public void visit(AccountLockoutParamBean bean) {
            }
        };
        try {
            factory.createConnectorBean().accept(visitor);
            fail();
        } catch (WPSyncConfigurationException e) {
            assertSame(ErrorID.CROM_VISITING_BAD_TYPE_1, e.getId());
            assertEquals(ConnectorBean.class.getName(), e.getMessageArguments()[0]);
        }
    }

    @Test
    public void printsATreeAsText() throws Exception {
        ActiveConfigurationBean config = factory.createActiveConfigurationBean();
        config.setUniqueName("cfg");
        connector(config, "CNN1", factory.createSunDirectorySourceBean());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // traverse both prints to the stream and returns the text, which holds the connector id
        // and unique name; deepToString reaches the adapter id two levels down.
        String text = (String) new CROMBeanPrinter(config, new PrintStream(out, true)).traverse();
        assertTrue(text, text.indexOf("CNN1") >= 0);
        assertTrue(text, text.indexOf("cfg") >= 0);
        assertTrue(config.deepToString().indexOf("ADPCNN1") >= 0);
    }

    @Test
    public void exportsATreeAsXmlWithConnectorsInIdOrder() {
        ActiveConfigurationBean config = factory.createActiveConfigurationBean();
        config.setUniqueName("cfg");
        // CNN10 is added before CNN2, yet CNN2 must come first in the XML, which rules out both
        // insertion order and plain string order, since either would put CNN10 first.
        connector(config, "CNN10", factory.createSunDirectorySourceBean());
        // The angle brackets in this file name must come out as entities in the attribute.
        connector(config, "CNN2", factory.createActiveDirectorySourceBean())
                .setEltDefsFile("a<b>.xml");
        ByteArrayOutputStream main = new ByteArrayOutputStream();
        ByteArrayOutputStream memento = new ByteArrayOutputStream();
        config.outputXML(new PrintStream(main, true), new PrintStream(memento, true));
        String xml = main.toString();
        assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
        assertTrue(xml, xml.indexOf("uniqueName=\"cfg\"") > 0);
        int second = xml.indexOf("connectorID=\"CNN2\"");
        int tenth = xml.indexOf("connectorID=\"CNN10\"");
        assertTrue(xml, second > 0 && tenth > second);
        assertTrue(xml, xml.indexOf("eltDefsFile=\"a&lt;b&gt;.xml\"") > 0);
        assertTrue(xml, xml.indexOf("<Adapter") > 0 && xml.indexOf("adapterID=\"ADPCNN2\"") > 0);
        // The directory source element comes after the adapter's opening tag.
        assertTrue(xml, xml.indexOf("<ActiveDirectorySource") > xml.indexOf("<Adapter"));
        assertTrue(xml, xml.indexOf("</ActiveConfiguration>") > 0);
        String mem = memento.toString();
        assertTrue(mem, mem.indexOf("uniqueName=\"cfg\"") > 0);
        // The memento stream holds the configuration's own attributes but nothing of its
        // connectors.
        assertTrue(mem, mem.indexOf("Connector") < 0);
    }

    @Test
    public void tracksInstalledSubcomponents() {
        StatusBean status = factory.createStatusBean();
        assertTrue(status.retrieveInstalledSubcomponentIDs().isEmpty());
        // Subcomponent info maps each id to a path; deleting the id empties the set again.
        status.insertInstalledSubcomponentInfo("SUBC1", "/opt/plugin");
        assertEquals("/opt/plugin", status.retrieveInstalledSubcomponentInfo().get("SUBC1"));
        status.deleteInstalledSubcomponentInfo("SUBC1");
        assertTrue(status.retrieveInstalledSubcomponentIDs().isEmpty());

        SynchronizationHostBean host = factory.createHostBean();
        String first = host.findUniqueSubcomponentID();
        assertTrue(first.startsWith("SUBC"));
        // Once the suggested id is added, the next suggestion differs from it.
        host.addSubcomponentID(first);
        assertFalse(first.equals(host.findUniqueSubcomponentID()));
    }

    @Test
    public void classifiesAttributeSyntaxes() {
        assertEquals("BINARY", AttributeDescriptionBean
                .getAttributeStringOrBinaryTypeFromOIDString("1.3.6.1.4.1.1466.115.121.1.5"));
        // Surrounding spaces and a {128} bound after the OID still give BINARY.
        assertEquals("BINARY", AttributeDescriptionBean
                .getAttributeStringOrBinaryTypeFromOIDString(" 1.3.6.1.4.1.1466.115.121.1.40{128} "));
        assertEquals("STRING", AttributeDescriptionBean
                .getAttributeStringOrBinaryTypeFromOIDString("1.3.6.1.4.1.1466.115.121.1.15"));
    }

    @Test
    public void convertsStoredEnumStrings() throws Exception {
        // fromString, called on one constant, returns the constant named by the string.
        assertSame(StatusState.SYNCING, StatusState.UNINSTALLED.fromString("SYNCING"));
        // The string USER_RID gives null from WindowsNtAttribute, while StatusState throws the
        // invalid-argument error for SUN.
        assertNull(WindowsNtAttribute.USER_NAME.fromString("USER_RID"));
        try {
            StatusState.UNINSTALLED.fromString("SUN");
            fail();
        } catch (WPSyncConfigurationException e) {
            assertSame(ErrorID.CROM_INVALID_ARGUMENT_2, e.getId());
        }
    }
}
