package com.pelnenor.cluster;

/**
 * Represents NCluster server information and license status.
 *
 */
@Deprecated
public class ServerInfo  {
	
	private ServerStatus status;
	private int progress;
	private ModalityLicense fingersLicense;
	private ModalityLicense facesLicense;
	private ModalityLicense irisesLicense;
			
	/**
	 * Returns the server operation status.
	 * @return Server status.
	 */
	public ServerStatus getStatus() {
		return status;
	}
    
    /**
	 * Returns the progress value.
	 * 
	 * @return Server progress.
	 */
	public int getProgress() {
		return progress;
	}
    
    /**
	 * Returns the fingers license.
	 * 
	 * @return Fingers license.
	 */
	public ModalityLicense getFingersLicense() {
		return fingersLicense;
	}
    
    /**
	 * Returns the faces license.
	 * 
	 * @return Faces license.
	 */
	public ModalityLicense getFacesLicense() {
		return facesLicense;
	}
    
    /**
	 * Returns the irises license.
	 * 
	 * @return Irises license.
	 */
	public ModalityLicense getIrisesLicense() {
		return irisesLicense;
	}
	
	/**
	 * Expects exactly three ints: status code, packed license codes, progress.
	 */
	public static ServerInfo parse(int[] info) throws Exception {
		if (info == null || info.length != 3)
			throw new Exception("failed to parse server info");
		
		ServerInfo si = new ServerInfo();
		// Throws if the status code is unknown.
		si.status = ServerStatus.parse(info[0]);
		si.progress = info[2];
		// info[1] holds one license code per byte: bits 0–7 fingers, 8–15 faces, 16–23 irises. For
		// example, 0x070302 gives Standard, Extended, Abis Matching 50. An unknown byte gives
		// null.
		si.fingersLicense = ModalityLicense.parse(info[1] & 0xFF);
		si.facesLicense = ModalityLicense.parse((info[1] >> 8) & 0xFF);
		si.irisesLicense = ModalityLicense.parse((info[1] >> 16) & 0xFF);
		
		return si;
	}
}
