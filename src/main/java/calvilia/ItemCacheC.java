/*
 * Holds the bundle items stored under key 40492 and fills their two values from a downloaded
 * ConfigResponse. The loading override reads a Bundle2 from the given file into entries.
 * applyResponse must come after that load, because it returns false while entries is empty; it
 * then writes the updated items back through DataFileWriter.
 */
package calvilia;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tmsdk.common.TMSDKContext;

public class ItemCacheC extends DataStore {
	Context mContext;
	public ArrayList<BundleItem> entries = null;

	public ItemCacheC(Context p_context, String p_bundleName) {
		super(p_context, Integer.toString(40492), p_bundleName);
		this.mContext = p_context;
	}

	@Override
	public boolean saveData(String p_filePath, boolean p_integrityCheck) {
		Bundle2 bundle = null;
		DataBuffer dBuffer = loadData(TMSDKContext.getApplicaionContext(), p_filePath, "UTF-8", p_integrityCheck);
		try {
			bundle = dBuffer.getStruct(this.baseName, new Bundle2());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bundle == null || bundle.items == null) {
			return false;
		}
		this.entries = bundle.items;
		return true;
	}

	@Override
	public List<String> getPrimaryNames() {
		return Arrays.asList(new String[]{"C1", "C2"});
	}

	@Override
	public List getSecondaryNames() {
		return getEntryNames();
	}

	/**
	 * Returns null, not an empty list, when there are no entries.
	 */
	public ArrayList<String> getEntryNames() {
		ArrayList<String> names = new ArrayList<>();
		if (this.entries == null || this.entries.size() <= 0) {
			return null;
		}
		Iterator it = this.entries.iterator();
		while (it.hasNext()) {
			names.add(((BundleItem) it.next()).name);
		}
		return names;
	}

	public boolean applyResponse(ConfigResponse response) {
		if (response == null) {
			return false;
		}
		Map<String, String> cloudDataMap = new HashMap<>();
		Iterator it = response.items.iterator();
		while (it.hasNext()) {
			ResponseItem cloudData = (ResponseItem) it.next();
			// Each key is id plus element type, e.g. id "7" with type "C1" gives "7C1", and that
			// key is matched against each entry's name below; an entry with no match gets null.
			cloudDataMap.put(cloudData.id + cloudData.elementType, cloudData.value);
		}
		if (this.entries == null || this.entries.size() <= 0) {
			return false;
		}
		Iterator it2 = this.entries.iterator();
		while (it2.hasNext()) {
			BundleItem item = (BundleItem) it2.next();
			item.firstValue = (String) cloudDataMap.get(item.name + "C1");
			item.secondValue = (String) cloudDataMap.get(item.name + "C2");
		}
		return new DataFileWriter().writeBundleFile(getCacheFilePath(), getBaseName(), this.header, this.entries);
	}
}
