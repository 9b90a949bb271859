package com.app.core;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaoSchemaGenerationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void generatedDaoCreatesTableWithKeyAndConstraints() throws Exception {
        EntityBuilder schema = new EntityBuilder(2, "com.example.dao");
        ComponentInfo entity = schema.addEntity("DownloadsExtra");
        entity.addIdProperty().autoincrement();
        entity.requiredProperty("isAd");
        entity.property("deeplink").unique();

        new ProjectConfig().generate(schema, folder.getRoot().getPath());

        File dao = new File(folder.getRoot(), "com/example/dao/DownloadsExtraDao.java");
        String source = new String(Files.readAllBytes(dao.toPath()), StandardCharsets.UTF_8);
        assertTrue(source, source.contains("\\\"_id\\\" INTEGER PRIMARY KEY AUTOINCREMENT ,"));
        assertTrue(source, source.contains("\\\"IS_AD\\\" INTEGER NOT NULL ,"));
        assertTrue(source, source.contains("\\\"DEEPLINK\\\" TEXT UNIQUE );"));
    }
}
