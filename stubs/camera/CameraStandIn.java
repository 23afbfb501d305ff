/*
 * Stand-in for the device camera: there is no camera here, so what the camera "sees" is a picture
 * file whose path is given by the system property "camera.picture" (unset means nothing in view).
 * It only hands over the file; the scanner decodes it itself.
 */
package camera;

import java.io.File;

public class CameraStandIn {

	public static final String PICTURE_PROPERTY = "camera.picture";

	/** The picture currently in front of the camera, or null when there is none. */
	public static File takePicture() {
		String path = System.getProperty(PICTURE_PROPERTY);
		if (path == null || path.isEmpty()) return null;
		File file = new File(path);
		return file.isFile() ? file : null;
	}
}
