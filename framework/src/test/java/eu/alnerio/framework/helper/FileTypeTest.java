package eu.alnerio.framework.helper;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FileTypeTest {

    @Test
    void matchesTheFileNameAgainstEveryPattern() {
        FileType type = new FileType("Meshes", new ArrayList<>(List.of("*.obj", "*.mesh.xml")));
        assertTrue(type.matches("/models.obj/Cube.OBJ"));
        assertTrue(type.matches("cube.mesh.xml"));
        assertFalse(type.matches("cube.xml"));
        assertFalse(type.matches("/models.obj/readme"));
    }
}
