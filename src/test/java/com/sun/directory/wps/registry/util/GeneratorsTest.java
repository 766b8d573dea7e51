/*
 * Runs the schema, mapper and mapper-factory generators through their main methods against the
 * compiled classes in target/classes, writing into a JUnit temporary folder, then counts or
 * searches what they wrote. Each main's console output is captured by stdout, which keeps it out
 * of the test log and lets the usage test inspect it. A last test checks that SchemaHelper, built
 * with no arguments, yields a schema holding the registry's classes and attributes.
 */
package com.sun.directory.wps.registry.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 35, 36, 37 (the generators run from their main on the compiled beans) and 22. */
public class GeneratorsTest {

    /**
     * The generators read bean classes from this compiled-output directory, so the main sources
     * must be compiled before these tests run.
     */
    private static final String CLASSES = "target/classes";
    private static final String BEANS = "com.sun.directory.wps.registry.model";

    /**
     * The rule gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Counts non-overlapping matches. MULTILINE makes ^ match at every line start, so a text with
     * two lines beginning "objectClasses: " gives 2.
     */
    private static int count(String text, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(text);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    /**
     * Swaps System.out for a buffer while run executes and restores it in finally even if run
     * throws, then returns what was printed. The autoflush stream makes println output reach the
     * buffer.
     */
    private static String stdout(Runnable run) {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            run.run();
        } finally {
            System.setOut(saved);
        }
        return out.toString();
    }

    @Test
    public void schemaMakerWritesEveryBeanClassAndAttribute() throws Exception {
        final File ldif = temp.newFile("schema.ldif");
        stdout(new Runnable() {
            public void run() {
                SchemaMaker.main(new String[] {CLASSES, BEANS, ldif.getPath()});
            }
        });
        String text = new String(Files.readAllBytes(ldif.toPath()), "UTF-8");
        // Requires a leading comment line and a "dn: cn=schema" line somewhere after the start.
        assertTrue(text.startsWith("#") && text.indexOf("\ndn: cn=schema\n") > 0);
        // The module class and one class per concrete bean; each bean property one type.
        assertEquals(28, count(text, "^objectClasses: "));
        assertEquals(141, count(text, "^attributeTypes: "));
        // LDIF folds long lines as a newline followed by one space; removing that pair rejoins
        // them, so a NAME split across lines can still be found.
        String unfolded = text.replace("\n ", "");
        assertTrue(unfolded.indexOf("NAME 'pswSyncScopeDefinitionSet'") > 0);
        assertTrue(unfolded.indexOf("NAME 'pswDS_CreationExpression'") > 0);
    }

    @Test
    public void mapperMakerWritesOneMapperPerBean() throws Exception {
        final File src = temp.newFolder("src");
        final File dir = new File(src, "com/sun/directory/wps/registry/model/dao/mapper");
        // The test creates the package directory under the source root itself; mkdirs returns
        // false if the directory already existed.
        assertTrue(dir.mkdirs());
        stdout(new Runnable() {
            public void run() {
                MapperMaker.main(new String[] {CLASSES, src.getPath()});
            }
        });
        String connector = new String(Files.readAllBytes(
                new File(dir, "ConnectorMapper.java").toPath()), "UTF-8");
        assertTrue(connector.indexOf("class ConnectorMapper") > 0);
        assertTrue(connector.indexOf("\"ConnectorID\"") > 0);
        String status = new String(Files.readAllBytes(
                new File(dir, "StatusMapper.java").toPath()), "UTF-8");
        assertTrue(status.indexOf("StatusState.TRANSFORMER") > 0);
        // No generated file may contain the text UNKNOWN PROPERTY TYPE; the file name serves as
        // the assertion message.
        String[] files = dir.list();
        for (int i = 0; i < files.length; i++) {
            String text = new String(Files.readAllBytes(new File(dir, files[i]).toPath()), "UTF-8");
            assertTrue(files[i], text.indexOf("UNKNOWN PROPERTY TYPE") < 0);
        }
        // Only generated files sit in this directory, so the count equals the number of mappers
        // written.
        assertEquals(36, files.length);
    }

    @Test
    public void mapperFactoryMakerMapsEveryBean() throws Exception {
        final File out = temp.newFile("MapperFactory.properties");
        stdout(new Runnable() {
            public void run() {
                MapperFactoryMaker.main(new String[] {CLASSES, out.getPath()});
            }
        });
        Properties p = new Properties();
        p.load(new FileInputStream(out));
        assertEquals(BEANS, p.getProperty("symbols.$BEAN_PKG$"));
        // 27 beans with four keys each, plus two further keys, gives 110 entries in all.
        assertEquals(27 * 4 + 2, p.size());
        assertTrue(p.containsValue("pswActiveConfiguration"));
        assertTrue(p.containsValue("$MAPPER_PKG$.ConnectorMapper"));
    }

    @Test
    public void mapperFactoryMakerPrintsItsUsageWithoutArguments() {
        // With no arguments, main prints its usage to System.out rather than throwing, and the
        // captured text must begin with it.
        assertTrue(stdout(new Runnable() {
            public void run() {
                MapperFactoryMaker.main(new String[0]);
            }
        }).startsWith("Usage: MapperFactoryMaker"));
    }

    @Test
    public void schemaHelperLoadsTheShippedSchema() throws Exception {
        SchemaHelper schema = new SchemaHelper();
        assertNotNull(schema.getSchema().getObjectClass("pswActiveConfiguration"));
        assertTrue(schema.getAttributeRawString("pswVersion").indexOf("SINGLE-VALUE") > 0);
        assertTrue(schema.getObjectClassRawString("pswConnector").indexOf("pswConnectorID") > 0);
    }
}
