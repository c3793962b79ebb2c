/*
 * Pairs an id with a list of WhiteBoardPoint entries. The setter keeps the given list reference
 * itself, so later changes to that list show through the getter.
 */
package com.lordarel.memo.whiteboard.bean;

import java.util.List;

/**
 * Java class for whiteboardpoints
 */
public class WhiteBoardPoints
{

    private String mId;
	private List<WhiteBoardPoint> mWhiteBoardPoints;

	public String getId()
	{
		return mId;
	}

	public void setId(String id)
	{
		this.mId = id;
	}

    public List<WhiteBoardPoint> getWhiteBoardPoints()
    {
        return mWhiteBoardPoints;
    }

    public void setWhiteBoardPoints(List<WhiteBoardPoint> whiteBoardPoints)
    {
        this.mWhiteBoardPoints = whiteBoardPoints;
    }
}
