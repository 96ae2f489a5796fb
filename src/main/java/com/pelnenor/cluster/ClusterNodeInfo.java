package com.pelnenor.cluster;

/**
 * 
 * The class that contains progress information for a node in the cluster.
 *
 */
@Deprecated
public final class ClusterNodeInfo  {

    /**
     * Both fields start at 0 until set. The setters do no range check, so any int is kept as
     * given, including negative progress.
     */
    private int nodeId;
    private int progress;

    /**
	 * Constructs ClusterNodeInfo object.
	 */
    public ClusterNodeInfo() {
    }

    /**
	 * Node ID.
	 * @param nodeId New value
	 */
    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    /**
	 * Node ID.
	 * @return Current value
	 */
    public int getNodeId() {
        return nodeId;
    }

    /**
	 * Node progress.
	 * @param progress New value
	 */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
	 * Node progress
	 * @return Current value
	 */
    public int getProgress() {
        return progress;
    }
}
