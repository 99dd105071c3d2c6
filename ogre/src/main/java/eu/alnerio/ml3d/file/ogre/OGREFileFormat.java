package eu.alnerio.ml3d.file.ogre;

import eu.alnerio.common.file.core.FileFormat;
import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.FileType;
import eu.alnerio.framework.helper.PropertyContainer;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.sg.Instance;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;
import eu.alnerio.ml3d.modelling.basic.CopyFromCache;
import eu.alnerio.ml3d.modelling.mesh.Mesh;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Class to import and export OGRE meshes.
 */
public class OGREFileFormat extends FileFormat{
	// File format management
	/**
     * Returns the FileType(s).
     *
     * @return the Ogre XML mesh file type
     * @see FileType
     */
	public FileType getFileType() {
        // Only the XML form is matched, by the double extension *.mesh.xml.
        ArrayList<String> extensions = new ArrayList<String>();
        extensions.add("*.mesh.xml");
        return new FileType("Ogre XML mesh", extensions);
    }

	/**
	 * Checks if object can be imported.
	 */
	public boolean canImport() {
        return true;
    }

    /**
	 * Checks if object can be exported.
	 */
    public boolean canExport() {
        return true;
    }
    
    /**
     * null means the format offers no import options.
     */
    public PropertyContainer getImportProperties() {
        return null;
    }
    
    /**
     * null means the format offers no export options.
     */
    public PropertyContainer getExportProperties() {
        return null;
    }
	
    
    // import
    private ArrayList<Vector3D> importVertexPositions(Element vertexBuffer) {
        //Collect vertices from vertexbuffer element
        NodeList vertexList = vertexBuffer.getElementsByTagName("vertex");
        
        //import vertices
        ArrayList<Vector3D> vPositions = new ArrayList<Vector3D>();
        
        // Every vertex must have a position child; otherwise item(0) is null and the cast access
        // throws. A missing or non-numeric coordinate makes parseDouble throw.
        for(int k = 0; k < vertexList.getLength(); k++) {
            Element vLoad = (Element) vertexList.item(k);
            Element positionItem = (Element)vLoad.getElementsByTagName("position").item(0);
            Vector3D position = new Vector3D();

            //x value
            position.X1 = Double.parseDouble(positionItem.getAttribute("x"));

            //y value
            position.X2 = Double.parseDouble(positionItem.getAttribute("y"));

            //z value
            position.X3 = Double.parseDouble(positionItem.getAttribute("z"));
            
            //add position to return value
            vPositions.add(position);
        }
        
        return vPositions;
    }
    
    private ArrayList<Vector3D> importVertexNormals(Element vertexBuffer) {
        //Collect vertices from vertexbuffer element
        NodeList vertexList = vertexBuffer.getElementsByTagName("vertex");
        
        //import vertices
        ArrayList<Vector3D> vNormals = new ArrayList<Vector3D>();
        
        // Same layout as importVertexPositions, with one normal per vertex in buffer order; a
        // vertex without a normal child throws.
        for(int k = 0; k < vertexList.getLength(); k++) {
            Element vLoad = (Element) vertexList.item(k);
            Element normalItem = (Element)vLoad.getElementsByTagName("normal").item(0);
            Vector3D normal = new Vector3D();

            //x value
            normal.X1 = Double.parseDouble(normalItem.getAttribute("x"));

            //y value
            normal.X2 = Double.parseDouble(normalItem.getAttribute("y"));

            //z value
            normal.X3 = Double.parseDouble(normalItem.getAttribute("z"));
            
            //add normal to return value
            vNormals.add(normal);
        }
        
        return vNormals;
    }
    
    private Mesh importSubmesh(Element submeshItem) throws Exception {
        //import faces
        //Collect faces from submesh element
        NodeList faceList = ((Element)submeshItem.getElementsByTagName("faces").item(0)).getElementsByTagName("face");
        //import faces
        ArrayList<ArrayList<Integer>> faces = new ArrayList<ArrayList<Integer>>();
        for(int i = 0; i < faceList.getLength(); i++) {
            //get face
            Element fLoad = (Element) faceList.item(i);

            //create new face
            ArrayList<Integer> face = new ArrayList<Integer>();
            
            //get indices
            face.add(Integer.parseInt(fLoad.getAttribute("v1")));
            // Only v1..v3 are read, so every face is taken as a triangle. A missing or non-numeric
            // index makes parseInt throw.
            face.add(Integer.parseInt(fLoad.getAttribute("v2")));
            face.add(Integer.parseInt(fLoad.getAttribute("v3")));

            //add face to list of faces
            faces.add(face);
        }
        
        //import vertices
        //Collect geometry element from submesh
        Element geometryItem = (Element)submeshItem.getElementsByTagName("geometry").item(0);
        //get vertexbuffer elements
        NodeList vertexBufferList = geometryItem.getElementsByTagName("vertexbuffer");
        // Stays null until a vertexbuffer with positions="true" is found; a later such buffer
        // replaces an earlier one.
        ArrayList<Vector3D> vPositions = null;
        ArrayList<Vector3D> vNormals = null;
        
        // Positions and normals may sit in the same buffer or in separate ones; each buffer is
        // checked for both.
        for(int i = 0; i < vertexBufferList.getLength(); i++) {
            //get current vertex buffer
            Element vertexBuffer = (Element) vertexBufferList.item(i);
            
            //check for vertex positions and import if available
            if(vertexBuffer.hasAttribute("positions") && vertexBuffer.getAttribute("positions").equals("true")) {
                vPositions = importVertexPositions(vertexBuffer);
            }
            
            //check for vertex normals and import if available
            if(vertexBuffer.hasAttribute("normals") && vertexBuffer.getAttribute("normals").equals("true")) {
                vNormals = importVertexNormals(vertexBuffer);
            }
        }
        
        //create mesh from imported element
        if(vPositions == null) {
            throw new Exception(L10N.translate("submesh does not contain vertex positions"));
        }
        
        // create mesh
        Mesh m = new Mesh();
        HashMap<Integer, Integer> vertexMap = new HashMap<Integer, Integer>();
        
        // add vertices to mesh
        for(int i = 0; i < vPositions.size(); i++) {
            // Vertices are added in file order, and vertexMap keeps file index → index returned by
            // addVertex.
            int realIndex = m.addVertex(vPositions.get(i));
            vertexMap.put(i, realIndex);
        }
        
        //loop over all faces and add
        ArrayList<Integer> edges = new ArrayList<Integer>();
        // One list is reused for every face and cleared after addFace. The edges v1→v2, v2→v3,
        // v3→v1 close the triangle in the file's winding order.
        for(ArrayList<Integer> f : faces) {
            // create edges for triangle
            edges.add(m.findOrCreateEdge(f.get(0), f.get(1)));
            edges.add(m.findOrCreateEdge(f.get(1), f.get(2)));
            edges.add(m.findOrCreateEdge(f.get(2), f.get(0)));
            
            // no holes possible here, so no need to split up; simply add the face
            m.addFace(edges);
            // clear list
            edges.clear();
        }
        
        return m;
    }
    
    public void importFile(String path) throws Exception {
        // Document acquisition
        // get main document
        Document docMain = State.getInstance().getDocumentManager().getMainDocument();
        
        // create new scene graph (will be used for stored object)
        SceneGraph sg = new SceneGraph(docMain);
        
        // everything here can throw exceptions, so wrap in try-catch clause
        try {
            // open mesh file
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // setFeature throws ParserConfigurationException when the parser does not recognise a
            // feature. That failure is wrapped as an import error, so an unsupported parser stops
            // every import rather than parsing with these features left on.
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            // parse(File) takes the file name, which parse(String) would read as a URI.
            org.w3c.dom.Document doc = builder.parse(new File(path));
            // extract root element
            Element root = doc.getDocumentElement();

            //Collect submeshes from root element
            NodeList submeshList = ((Element)root.getElementsByTagName("submeshes").item(0)).getElementsByTagName("submesh");

            //loop over submeshes and import them
            for(int k = 0; k < submeshList.getLength(); k++) {
                //get current submesh
                Element submeshItem = (Element) submeshList.item(k);
                
                // create new Instance
                Instance inst = new Instance();
                // Names follow the submesh's position in the file, e.g. the first gives
                // submesh0Instance holding submesh0.
                inst.setName("submesh" + k + "Instance");
                
                //get imported submesh
                Mesh m = importSubmesh(submeshItem);
                m.setName("submesh" + k);
                
                // add mesh to scene graph
                sg.addNode(inst);
                sg.addNode(m);
                sg.addChild(inst, m);            
            }

        } catch(SAXException e) {
            // The four clauses wrap every failure in the same message with the cause kept. The
            // catch of Exception must stay last, since Java rejects a subclass catch placed after
            // it.
            throw new Exception(L10N.translate("error while importing OGRE mesh file"), e);
        } catch(IOException e) {
            throw new Exception(L10N.translate("error while importing OGRE mesh file"), e);
        } catch(ParserConfigurationException e) {
            throw new Exception(L10N.translate("error while importing OGRE mesh file"), e);
        } catch(Exception e) {
            throw new Exception(L10N.translate("error while importing OGRE mesh file"), e);
        }
        
        // place into scene
        // create new node from cache
        // get main document
        Document doc = State.getInstance().getDocumentManager().getMainDocument();
        // create new cache node
        CopyFromCache cfc = (CopyFromCache)doc.getOGManager().createNodeByName("CopyFromCache");
        // set scene graph name to cache name --> automatically updates scene graph
        cfc.getProperty("cachedGraph").setValue(cfc.getName());
        // add scene graph to cache manager
        doc.getCacheManager().addSG(cfc.getName(), sg);
        
        // inform document of update
        doc.getOGManager().update();
    }
    
    // export
    /**
     * 
     * @param doc document to add elements to
     * @param m element to add the vertex buffer to
     * @param mesh containing vertices that should be added to document
     */
    private void exportVertices(org.w3c.dom.Document doc, Element m, Mesh mesh) {
        //create vertexbuffer element to hold vertices
        Element vertexBuffer = doc.createElement("vertexbuffer");
        //add vertexbuffer element to submesh element
        m.appendChild(vertexBuffer);
        //add attribute for positions
        vertexBuffer.setAttribute("positions", "true");
                            
        //loop over vertices and add them
        for(int i = 0; i < mesh.getNumVertices(); ++i) {
            //get vertex Number i
            Vector3D position = mesh.getVertexPosition(i);
            
            //create vertex element
            Element vertex = doc.createElement("vertex");

            //create position element
            Element pos = doc.createElement("position");
            // Double.toString may write exponent form (1.0E-5), which Double.parseDouble reads
            // back on import.
            pos.setAttribute("x", Double.toString(position.X1));
            pos.setAttribute("y", Double.toString(position.X2));
            pos.setAttribute("z", Double.toString(position.X3));
            //add position to vertex element
            vertex.appendChild(pos);

            //add vertex to vertexbuffer element
            vertexBuffer.appendChild(vertex);
        }
        
        //add total number of vertices to vertex buffer element
        m.setAttribute("vertexcount", Integer.toString(mesh.getNumVertices()));
    }
    
    /**
     * 
     * @param doc to add faces to
     * @param faces faces element to add face elements to
     * @param mesh containing faces that should be added to document
     */
    private void exportFaces(org.w3c.dom.Document doc, Element faces, Mesh mesh) {
        int count = 0;
        // loop over all faces
        for(int i = 0; i < mesh.getNumFaces(); ++i) {
            // triangulate face using the mesh-wide facilities
            ArrayList<Integer> indices = mesh.triangulated(mesh.getFace(i));
            
            // loop over all resulting triangles
            for(int j = 0; j < indices.size(); j += 3) {
                //create face element
                Element face = doc.createElement("face");
                //add attributes
                face.setAttribute("v1", Integer.toString(indices.get(j)));
                // Assumes triangulated returns a multiple of three indices; a remainder would read
                // past the end of the list.
                face.setAttribute("v2", Integer.toString(indices.get(j + 1)));
                face.setAttribute("v3", Integer.toString(indices.get(j + 2)));
                //add face element to faces element
                faces.appendChild(face);
                
                // count is the number of triangles, not source faces. A quad triangulated to 6
                // indices yields two face elements and adds 2.
                ++count;
            }
        }
        
        //add total number of triangles to faces element
        faces.setAttribute("count", Integer.toString(count));        
    }
    
    /**
     * 
     * @param doc to add stuff to 
     * @param mesh to export to document
     */
    private void exportMesh(org.w3c.dom.Document doc, Mesh mesh) {
        //create mesh element
        Element m = doc.createElement("mesh");
        //add mesh element to document
        doc.appendChild(m);

        //create submeshes element to hold submeshes
        Element submeshes = doc.createElement("submeshes");
        //add submeshes element to mesh element
        m.appendChild(submeshes);

        //loop over submeshes and add them; for now just add the entire mesh
        Element submesh = doc.createElement("submesh");
        //add submesh element to submeshes element
        submeshes.appendChild(submesh);
        //add attributes to submesh
        submesh.setAttribute("usesharedvertices", "false");
        submesh.setAttribute("material", "");
        // triangle_list matches exportFaces, which writes only three-index face elements.
        submesh.setAttribute("operationtype", "triangle_list");

        //create faces element
        Element faces = doc.createElement("faces");
        //add faces element to submesh element
        submesh.appendChild(faces);
        
        // create geometry element for submesh
        Element geometry = doc.createElement("geometry");
        // geometry is appended after faces, so faces come first in the output even though vertices
        // are filled in first.
        submesh.appendChild(geometry);
        
        // vertexcount is set on the element passed in, so it lands on geometry, not on
        // vertexbuffer. Face indices refer to the 0-based order of vertices written here.
        exportVertices(doc, geometry, mesh);
        exportFaces(doc, faces, mesh);      
    }
    
	/**
	 * Exports selection to given path.
	 *
     * @param path Path
	 */
	public void exportFile(String path) throws Exception{
		// document acquisition
        Document docMain = State.getInstance().getDocumentManager().getMainDocument();
		
        // everything here can throw exceptions, so wrap in try-catch clause
		try {
			// selection handling
            Selection sel = docMain.getSelectionManager().getSelection("viewSelection");
                
            // check whether selection is empty
            if(sel.getType() == null) {
                // Each of the three checks logs a warning and returns without throwing, so no file
                // is written and the caller sees a normal return.
                State.getInstance().logger().warning(L10N.translate("A mesh object needs to be selected"));
                return;
            }
            
            // check whether selected element is a scene graph node
			if(!"SGNode".equals(sel.getType().getName())) {
                State.getInstance().logger().warning(L10N.translate("A mesh object needs to be selected"));
                return;
            }
            
            // check whether node from active object can be casted to mesh
            if(!(sel.getObjectFromSelectionString(sel.getActiveObject()) instanceof Mesh)) {
                State.getInstance().logger().warning(L10N.translate("A mesh object needs to be selected"));
                return;
            }

            // XML handling
			// create document
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// This builder only creates an empty document and never parses input.
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			// create new Document
			org.w3c.dom.Document doc = docBuilder.newDocument();
			// fill document with mesh data
			exportMesh(doc, (Mesh)sel.getObjectFromSelectionString(sel.getActiveObject()));
			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // This is a namespaced, Apache-specific property. Transformers that do not know it
            // ignore it instead of throwing, so output may still be indented differently.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(path));
            
			transformer.transform(source, result);
		}
		catch(ParserConfigurationException e) {
			throw new Exception(L10N.translate("error while exporting OGRE mesh file"), e);
		}
		catch(TransformerConfigurationException e) {
			throw new Exception(L10N.translate("error while exporting OGRE mesh file"), e);
		}
		catch(TransformerFactoryConfigurationError e) {
			// TransformerFactoryConfigurationError is an Error, not an Exception, so the final
			// catch below would not see it; it needs its own clause to be wrapped like the rest.
			throw new Exception(L10N.translate("error while exporting OGRE mesh file"), e);
		}
		catch(TransformerException e) {
			throw new Exception(L10N.translate("error while exporting OGRE mesh file"), e);
		}
        catch(Exception e) {
            // Also catches runtime failures such as a null selection or a failed cast, so every
            // export error carries the same message.
            throw new Exception(L10N.translate("error while exporting OGRE mesh file"), e);
        }
	}
}
