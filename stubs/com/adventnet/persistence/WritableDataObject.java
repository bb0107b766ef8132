/* Stand-in for the application framework's writable set of rows, which can't be had here. */
package com.adventnet.persistence;

public class WritableDataObject extends DataObject
{
}
