package com.app.core;

import freemarker.core.Environment;
import freemarker.ext.ant.JythonAntTask;
import freemarker.template.Configuration;
import freemarker.template.SimpleHash;
import freemarker.template.SimpleScalar;
import freemarker.template.Template;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateNodeModel;
import freemarker.template.utility.ClassUtil;
import freemarker.template.utility.SecurityUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

/**
 * Ant task that parses each included XML file under baseDir and runs one template over it. It
 * writes the result to destDir with outputExtension, keeping the file's relative path.
 */
@Deprecated
public class FreemarkerXmlTask extends MatchingTask {

    private File destDir;
    private File templateDir;

    /**
     * Base directory for resolving XML file paths in wildcards.
     */
    private File baseDir;

    /**
     * The name of the template file.
     */
    private String templateName;

    private JythonAntTask postTask, preTask;

    /**
     * Configuration instance used to administer and process templates.<br>
     */
    private Configuration configuration = new Configuration();
    private Template template;
    /**
     * 0 means no template file is known, so the template's age never forces regeneration.
     */
    private long templateLastModified = 0;

    /**
     * The optional project file.
     */
    private String projectFileName = null;
    private File projectFileLocation = null;
    // The data-model representation of the project file
    private TemplateModel projectModel;
    private TemplateNodeModel projectNode;
    /**
     * Stays 0 when there is no project file, so it never blocks the up-to-date skip.
     */
    private long projectFileLastModified = 0;
    // The data-model representations of system properties and user-properties
    private TemplateModel propertiesModel, userPropertiesModel;
    /**
     * Whether to make the comparison between source and target
     * date/time stamps.
     */
    private boolean checkModified = true;

    /**
     * The file extension to use for the output files.
     */
    private String outputExtension = ".html";

    /**
     * The character encoding to use for the output files. <b>This should be
     * the same as the one in the template files</b>. If not set, the default value is the
     * "file.encoding" Java system property, or if that fails "utf-8".
     *
     * @see #setOutputEncoding(String)
     */
    private String outputEncoding;

    /**
     * The character encoding to use for the template files.
     * Defaults to the same value as the output encoding.
     */
    private String templateEncoding;

    /**
     * Whether the source XML files are validated while parsing.
     */
    private boolean validating = false;

    // Manage an instance of javax.xml.parsers.DocumentBuilderFactory class
    private final DocumentBuilderFactory documentBuilderFactory;
    // Manage an instance of javax.xml.parsers.DocumentBuilder class
    private DocumentBuilder documentBuilder;

    /**
     * A string that will be tokenized to the tools to register.
     */
    private String toolsSpec;

    /**
     * A map of registered tools.
     */
    private final Map tools = new HashMap();

    /**
     * Create a new Task instance.<br>
     */
    public FreemarkerXmlTask() {
        /* Get file.encoding system property */
        templateEncoding = outputEncoding = SecurityUtilities.getSystemProperty("file.encoding", "utf-8");
        // An empty spec makes registerTools() register nothing.
        toolsSpec = "";
        documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Must be set before the builder is created in transformFiles(), because the builder takes
        // the factory settings at creation.
        documentBuilderFactory.setNamespaceAware(true);
    }

    private void ensureParentDir(File f) throws BuildException {
        // outFile is always built under destPath, so getParent() is non-null here.
        File parent = new File(f.getParent());
        if (!parent.exists()) {
            boolean rc = parent.mkdirs();
            if (!rc) {
                String msg = "Unable to create directory: " + parent.getAbsolutePath();
                throw new BuildException(msg, getLocation());
            }
        }
    }

    /**
     * Register a given set of tools.
     */
    private void registerTools() {
        // Entries are split on commas, semicolons and spaces. "esc=a.b.Esc" registers as "esc". A
        // bare "my.tools.Foo" registers under its simple name "Foo". A later entry with the same
        // name replaces an earlier one.
        StringTokenizer toolsList = new StringTokenizer(toolsSpec, ",; ");
        while (toolsList.hasMoreTokens()) {
            String tool = toolsList.nextToken();
            String toolName, toolClassName;
            int i = tool.indexOf('=');
            if (i == -1) {
                int j = tool.lastIndexOf('.');
                if (j == -1) {
                    toolName = tool;
                } else {
                    toolName = tool.substring(j + 1);
                }
                toolClassName = tool;
            } else {
                toolName = tool.substring(0, i);
                toolClassName = tool.substring(i + 1);
            }
            try {
                // Each tool needs a no-arg constructor. Any failure aborts the whole build.
                Object toolInstance = ClassUtil.forName(toolClassName).newInstance();
                tools.put(toolName, toolInstance);
            } catch (Exception e) {
                throw new BuildException(e);
            }
        }
    }


    /**
     * @param srcPath the src directory
     * @param fileName the file in the <code>srcPath</code> to process
     * @param destPath the destination dir
     * @throws BuildException a nasty thing
     */
    private void processFile(File srcPath, String fileName, File destPath) throws BuildException {

        String currentFilename = fileName;
        File inFile = null, outFile = null;
        Writer out = null;

        try {
            try {
                inFile = new File(srcPath, fileName);
                // Form the output filename from the srcFile
                // filename. ie: chapter01.html or chapter01.htm
                String baseName = fileName.substring(0, fileName.lastIndexOf('.'));
                // Only the last extension is replaced: "a.b.xml" with ".html" gives "a.b.html". A
                // name without '.' makes substring(0, -1) throw, and that surfaces as a
                // BuildException.
                outFile = new File(destPath, baseName + outputExtension);
                // Skip the file if its output is up to date.
                if ((checkModified)
                        && (inFile.lastModified() <= outFile.lastModified()
                        && templateLastModified <= outFile.lastModified())
                        && projectFileLastModified <= outFile.lastModified()) {
                    // Skipped only when the output is at least as new as the source, the template
                    // and the project file. A missing output has lastModified 0, so it is
                    // regenerated unless every input also reads 0.
                    return;
                }
                ensureParentDir(outFile);
                log("Input:  " + fileName, Project.MSG_INFO);
                // The project file is parsed once, on the first file that is actually processed.
                // It is reused for all later files.
                if (projectModel == null && projectFileLocation != null) {
                    Document projectDom = documentBuilder.parse(projectFileLocation);
                    projectModel = new freemarker.ext.xml.NodeListModel(
                            documentBuilder.parse(projectFileLocation));
                    projectNode = freemarker.ext.dom.NodeModel.wrap(projectDom);
                }
                Document document = documentBuilder.parse(inFile);
                freemarker.ext.xml.NodeListModel xmlModel = new freemarker.ext.xml.NodeListModel(document);
                freemarker.ext.dom.NodeModel nodeModel = freemarker.ext.dom.NodeModel.wrap(document);
                Map root = new HashMap();
                root.put("document", xmlModel);
                // Runs after "document" is put, so an override or a tool with that name replaces
                // it.
                populateModel(root);
                // The output file is created before the template check. If template is null, the
                // BuildException below still reaches the outer handler, which deletes this file.
                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), outputEncoding));
                if (template != null) {
                    // preTask gets the same root map object before the environment is created.
                    if (preTask != null) {
                        Map parms = new HashMap();
                        parms.put("model", root);
                        parms.put("doc", document);
                        if (projectNode != null) {
                            // "project" is passed only when a project file was found and parsed.
                            parms.put("project", ((freemarker.ext.dom.NodeModel) projectNode).getNode());
                        }
                        preTask.execute(parms);
                    }
                    Environment env = template.createProcessingEnvironment(root, out);
                    env.setCurrentVisitorNode(nodeModel);
                    // postTask sees the environment before the remaining env call and the flush.
                    if (postTask != null) {
                        Map parms = new HashMap();
                        parms.put("env", env);
                        parms.put("doc", document);
                        if (projectNode != null) {
                            parms.put("project", ((freemarker.ext.dom.NodeModel) projectNode).getNode());
                        }
                        postTask.execute(parms);
                    }
                    env.process();
                    out.flush();
                } else {
                    throw new BuildException("No template file specified in build script or in XML file");
                }
                log("Output: " + outFile, Project.MSG_INFO);

            } finally {
                if (out != null) {
                    out.close();
                }
            }

        } catch (SAXParseException spe) {
            currentFilename = inFile.getAbsolutePath();
            // The nested exception, when present, becomes the cause, so the build error shows the
            // underlying failure.
            Exception cause = spe.getException() != null ? spe.getException() : spe;
            /*
             * Something wrong with the XML file an wayu. It's not possible to
             * create a DOM Document object. So, isn't possible to extract the
             * root element of the file, and neither its name.
             */
            log("XML parsing error in " + currentFilename, Project.MSG_ERR);
            log("Line number " + spe.getLineNumber());
            log("Column number " + spe.getColumnNumber());
            throw new BuildException(cause, getLocation());

        } catch (final Throwable t) {
            // Partial output is removed so that a later run with checkModified does not take it as
            // up to date. delete() also returns false when the file was never created, hence the
            // exists() check.
            if ((outFile != null) && (!outFile.delete()) && (outFile.exists())) {
                log("Failed to delete " + outFile, Project.MSG_WARN);
            }
            t.printStackTrace();
            throw new BuildException(t, getLocation());

        }
    }

    /**
     * Converts a Map to a SimpleHash
     */
    private static TemplateModel toTemplateModel(Map src) {
        SimpleHash res = new SimpleHash();
        Iterator it = src.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry) it.next();
            // Every key and value becomes a string scalar.
            res.put(String.valueOf(me.getKey()), new SimpleScalar(String.valueOf(me.getValue())));
        }
        return res;
    }

    /**
     * Set the basedir attribute.<br>
     *
     * @param baseDir
     */
    public void setBaseDir(File baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * <p>
     * Use this method to populate your template root at runtime. For each entry in the
     * Map m, the key is the variable name, whereas m's value can be either a String or
     * a FreeMarker template model.</p>
     * <p>
     * <b>Note:</b> The default implementation of this method (provided by this class)
     * adds a few standard objects to the data-model:
     * <ul>
     * <li>
     * project, project_node: the XML project representation, if a project file is specified</li>
     * <li>
     * properties, userProperties: a hash containing the system properties and user
     * properties, respectively</li>
     * <li>
     * Anything specified with the <b>tools</b> attribute</li>
     * </ul>
     *
     * @param root your data-model
     */
    protected void populateModel(Map root) {
        // These models are built in transformFiles(), so they are null if this runs before it.
        root.put("properties", propertiesModel);
        root.put("userProperties", userPropertiesModel);
        if (projectModel != null) {
            root.put("project", projectModel);
            root.put("project_node", projectNode);
        }
        // Tools are added last, so a tool named "properties", "project" or "document" overrides
        // that entry.
        if (tools.size() > 0) {
            Iterator it = tools.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry me = (Map.Entry) it.next();
                root.put(me.getKey(), me.getValue());
            }
        }
    }

    /**
     * Sets a JythonAntTask that is run for each processed file after the processing
     * environment has been created and before the template is processed.<br>
     *
     * @param preTask the task to be run
     */
    public void setPostTask(JythonAntTask preTask) {
        this.postTask = preTask;
    }

    /**
     * Same as {@link #setPostTask(JythonAntTask)}.
     */
    public void setPostTaskAlt(JythonAntTask preTask) {
        this.postTask = preTask;
    }

    /**
     * Sets a JythonAntTask that is run for each processed file before the
     * processing environment is created.<br>
     *
     * @param preTask the task to be run
     */
    public void setPreTask(JythonAntTask preTask) {
        this.preTask = preTask;
    }

    /**
     * Transforms all included files.<br>
     *
     */
    public void transformFiles() throws BuildException {
        /* Set up for operation. */
        if (baseDir == null) {
            // Source files, the project file and the directory scanner all resolve against this
            // baseDir.
            baseDir = getProject().getBaseDir();
        }
        if (destDir == null) {
            throw new BuildException("destdir attribute must be set!", getLocation());
        }
        File templateFile = null;
        if (templateDir == null) {
            if (templateName != null) {
                // A relative template name resolves against the project basedir, not baseDir. It
                // is then split so that the loader is rooted at the template's own directory.
                templateFile = new File(templateName);
                if (!templateFile.isAbsolute()) {
                    templateFile = new File(getProject().getBaseDir(), templateName);
                }
                templateDir = templateFile.getParentFile();
                templateName = templateFile.getName();
            } else {
                // With neither templateDir nor template, no template is loaded, and every file
                // that needs processing fails with "No template file specified".
                templateDir = baseDir;
            }
            setTemplateDir(templateDir);
        } else {
            if (templateName != null) {
                if (new File(templateName).isAbsolute()) {
                    // An absolute template path is rejected when templateDir is also given.
                    throw new BuildException("Do not specify an absolute location for the template as well as a templateDir");
                }
                templateFile = new File(templateDir, templateName);
            }
        }

        if (templateFile != null) {
            // File.lastModified() returns 0 for a missing file.
            templateLastModified = templateFile.lastModified();
        }
        try {
            if (templateName != null) {
                template = configuration.getTemplate(templateName, templateEncoding);
            }
        } catch (IOException e) {
            throw new BuildException(e.toString());
        }

        log("Transforming into: " + destDir.getAbsolutePath(), Project.MSG_INFO);
        if (projectFileName != null && projectFileName.length() > 0) {
            // Resolved against baseDir. A missing project file is only logged, and processing
            // continues without the project variables.
            projectFileLocation = new File(baseDir, projectFileName);
            if (projectFileLocation.isFile()) {
                projectFileLastModified = projectFileLocation.lastModified();
            } else {
                log("Project file is defined, but could not be located: "
                        + projectFileLocation.getAbsolutePath(), Project.MSG_INFO);
                projectFileLocation = null;
            }
        }
        // Calling this again re-instantiates every tool and overwrites entries with the same
        // names.
        registerTools();
        DirectoryScanner scanner = getDirectoryScanner(baseDir);
        propertiesModel = toTemplateModel(getProject().getProperties());
        userPropertiesModel = toTemplateModel(getProject().getUserProperties());

        // set up document builder factory
        documentBuilderFactory.setValidating(validating);

        try {
            // get a document builder instance
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException exc) {
            throw new BuildException("Could not create document builder", exc, getLocation());
        }

        /* Process all the files marked for styling. */
        String files[] = scanner.getIncludedFiles();
        for (int i = 0; i < files.length; i++) {
            // File names may include subdirectories, which is why ensureParentDir() runs for each
            // output.
            processFile(baseDir, files[i], destDir);
        }
    }

    public void setDestDir(File destDir) {
        this.destDir = destDir;
    }

    /**
     * Sets the output encoding used on all generated files. This is not
     * the encoding where the Ant task looks for source files,
     * it is the encoding where (XML) output is generated. This should
     * be the same as what the template files use.
     * <p>
     * If you don't set this property, the <tt>file.encoding</tt>
     * system property will be used to find the encoding.
     * If the system propery cannot be found, "utf-8" will be used.
     *
     * @param encoding the desired output encoding.
     */
    public void setOutputEncoding(String encoding) {
        // Only changes the output. templateEncoding took the same default in the constructor and
        // does not follow later changes here.
        outputEncoding = encoding;
    }

    /**
     * If you want the Ant task to generate <tt>.htm</tt> files instead of
     * <tt>.html</tt> files, then use this method.
     *
     * @param ext the extenstion, eg: <tt>.html</tt>
     */
    public void setOutputExtension(String ext) {
        outputExtension = ext;
    }

    /**
     * Sets the tools which are succesively registered automatically.
     * Tools can then be accessed by all pages using a given data-model.
     *
     * @param tools a comma-seperated list of package/class names or
     *              groups of these, eg 'freemarker.template.utility.XmlEscape,freemarker.tools.jsphelper.JSPHelperTool,my.tools.Foo,my.tools.Bar'.
     *              You can set the name of the tool: <name>=<package/class name>, eg
     *              <tt>esc=freemarker.template.utility.XmlEscape</tt>
     */
    public void setTools(String tools) {
        this.toolsSpec = tools;
    }

    /**
     * Use this method if you don't want the Ant task to compare
     * the modification date of the source file(s) and the generated
     * file(s) before translating the file(s).
     * <p>If true the source files are compared with the destination.
     *
     * @param check A boolean indicating if source files are compared
     */
    public void setCheckModified(String check) {
        // Any value other than false, no or off (ignoring case) enables the check. A null value
        // throws.
        this.checkModified = !check.equalsIgnoreCase("false") && !check.equalsIgnoreCase("no") && !check.equalsIgnoreCase("off");
    }

    /**
     * This method sets the path, relative to the base directory, of the project file
     * whose representation is available to each template as a <tt>project</tt> variable.
     */
    public void setProjectFile(String projectFile) {
        this.projectFileName = projectFile;
    }

    /**
     * Set the template (the file relative to {@link #setTemplateDir(File) templateDir}
     * that selects which template to apply) that we will use for all the files we
     * will transform.
     *
     * @param templateName the file name of the template.
     */
    public void setTemplate(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Set the character encoding to be used when loading the Freemarker template
     * files (relative to {@link #setTemplate(String) template}.
     * The default value is {@link #outputEncoding}, so that you will only have to
     * provide this value if you have different encodings.
     *
     * @param templateEncoding The encoding of the template file.
     */
    public void setTemplateEncoding(String templateEncoding) {
        this.templateEncoding = templateEncoding;
    }

    /**
     * This method sets the root directory for the Freemarker template file loader
     * mechanism. <br>
     * Any templates you load will be resolved relative to this directory.<br>
     *
     * @param templateDir The templateDir to set
     */
    public void setTemplateDir(File templateDir) throws BuildException {
        this.templateDir = templateDir;
        // Now tell the configuration where to load the templates
        try {
            // A bad directory fails as soon as the attribute is set, not when templates are
            // loaded.
            configuration.setDirectoryForTemplateLoading(templateDir);
        } catch (Exception e) {
            throw new BuildException(e);
        }
    }

    /**
     * This method enables/disables validation of the source XML files. This property should be used
     * in case the source XML files contain a document type declaration (&lt;!DOCTYPE&gt;).
     *
     * @param validating if <tt>false</tt>, XML files won't be validated
     */
    public void setValidating(boolean validating) {
        this.validating = validating;
    }

}
