package it.valsavo.server.main.dlv;

import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DLVWrapper;
import it.valsavo.server.main.model.Distance;
import it.valsavo.server.main.model.Itinerary;
import it.valsavo.server.main.model.ModelDLV;
import it.valsavo.server.main.model.POI;
import it.valsavo.server.main.model.Preference;
import it.valsavo.server.main.model.Slot;
import it.valsavo.server.main.repository.DistanceRepository;
import it.valsavo.server.main.repository.POIRepository;
import it.valsavo.server.main.repository.PreferenceRepository;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

/**
 * Plans itineraries with the logic programs in resources/dlv: which POIs to visit, then in which
 * order.
 */
@Component
public class DLVHandler {

	Logger logger = LoggerFactory.getLogger(DLVHandler.class);

	/**
	 * Minute of the day at which the first slot starts (08:00).
	 */
	public static final int START = 480;

	/**
	 * Minutes that the visit of one POI takes.
	 */
	public static final int VISIT_TIME = 60;

	@Autowired
	POIRepository poiRepository;

	@Autowired
	PreferenceRepository preferenceRepository;

	@Autowired
	DistanceRepository distanceRepository;

	@Value("${dlv.solver}")
	String solver;

	/**
	 * Adds to the itinerary a ModelDLV for each answer set: the POIs of its province and city that
	 * fit the budget and best match the preferences of its user's profile.
	 */
	public void CalculatePoisSet(Itinerary itinerary) throws DLVInvocationException, IOException, ParseException {

		// The rules come first, and the facts for this itinerary are appended after them, one per
		// line.
		StringBuilder program = new StringBuilder(readProgram("dlv/pois.asp"));
		// POIs are keyed by id so the ids in the visit atoms can be turned back into POI entities.
		Map<Long, POI> pois = new HashMap<Long, POI>();
		for (POI poi : poiRepository.findByProvinceAndCity(itinerary.getProvince(), itinerary.getCity())) {
			pois.put(poi.getId(), poi);
			program.append(poi.modelToPredicate(itinerary.getMode())).append('\n');
		}
		for (Preference preference : preferenceRepository.findByUserAndProfile(itinerary.getUser(), itinerary.getProfile()))
			program.append(preference.modelToPredicate(itinerary.getMode())).append('\n');
		program.append(timeFacts(itinerary));

		// Each answer set the solver prints becomes one model. If there is no answer set, no model
		// is added.
		for (List<String> answerSet : solve(program.toString())) {
			ModelDLV model = new ModelDLV();
			// Only visit atoms name chosen POIs, and their first argument is the POI id. All other
			// atoms are ignored.
			for (String atom : answerSet)
				if (atom.startsWith("visit("))
					model.addPoi(pois.get(arguments(atom)[0]));
			itinerary.getPois().add(model);
		}
		logger.info(String.format("DLV_POIS %d sets for itinerary in %s", itinerary.getPois().size(), itinerary.getCity()));

	}

	/**
	 * Replaces the itinerary's slots with a walk through the POIs of its ModelDLVs, least travel
	 * time first, from START to the budget; the given POI, when not null, is in it. Every caller
	 * passes a null model: the POIs of all the itinerary's models are planned.
	 */
	public void CalculateSlotsSet(Itinerary itinerary, ModelDLV model, POI poi) throws DLVInvocationException, IOException, ParseException {

		// Keyed by id, so a POI shared by several models is written once. Facts keep the order in
		// which the POIs were first seen.
		Map<Long, POI> pois = new LinkedHashMap<Long, POI>();
		for (ModelDLV modelDLV : itinerary.getPois())
			for (POI candidate : modelDLV.getPois())
				pois.put(candidate.getId(), candidate);

		StringBuilder program = new StringBuilder(readProgram("dlv/slots.asp"));
		// The forced POI is planned even when no model holds it.
		if (poi != null) {
			pois.put(poi.getId(), poi);
			program.append("forced(" + poi.getId() + ").\n");
		}
		for (POI origin : pois.values()) {
			program.append(origin.modelToPredicate(itinerary.getMode())).append('\n');
			// Covers every ordered pair, including a POI with itself, so 5 POIs take 25 lookups.
			// Pairs with no stored distance give no fact.
			for (Long target : pois.keySet()) {
				Distance distance = distanceRepository.findByOriginidAndTargetid(origin.getId(), target);
				if (distance != null)
					program.append(distance.modelToPredicate(itinerary.getMode())).append('\n');
			}
		}
		program.append(timeFacts(itinerary));

		// Cleared before solving, so an itinerary with no schedule ends up with no slots rather
		// than its old ones.
		itinerary.getSlots().clear();
		List<List<String>> answerSets = solve(program.toString());
		if (answerSets.isEmpty()) {
			logger.warn("DLV_SLOTS no schedule fits the budget of itinerary " + itinerary.getId());
			return;
		}
		Long current = null;
		Map<Long, long[]> next = new HashMap<Long, long[]>();
		// first names the starting POI. next(from, to, minutes) is keyed by from, so a later atom
		// with the same from replaces an earlier one.
		for (String atom : answerSets.get(0)) {
			if (atom.startsWith("first("))
				current = arguments(atom)[0];
			else if (atom.startsWith("next(")) {
				long[] move = arguments(atom);
				next.put(move[0], move);
			}
		}
		// With a 15-minute move, the first slot is 480–540 and the second is 555–615 (480 + 60 +
		// 15).
		int time = START;
		// The walk stops at the first POI that has no next atom. With no first atom, no slot is
		// added.
		while (current != null) {
			itinerary.getSlots().add(new Slot(pois.get(current), time, time + VISIT_TIME));
			long[] move = next.get(current);
			if (move == null)
				break;
			time += VISIT_TIME + (int) move[2];
			current = move[1];
		}
		logger.info(String.format("DLV_SLOTS %d slots for itinerary in %s", itinerary.getSlots().size(), itinerary.getCity()));

	}

	/**
	 * Both programs get the same budget and timing facts, so they always agree with START and
	 * VISIT_TIME.
	 */
	private String timeFacts(Itinerary itinerary) {
		return "budget(" + itinerary.getBudget() + ").\nstart(" + START + ").\nvisit_time(" + VISIT_TIME + ").\n";
	}

	/**
	 * The solver executable is the dlv.solver property, and a new wrapper is made for each call.
	 */
	private List<List<String>> solve(String program) throws DLVInvocationException {
		// --quiet=1 prints only the last answer set found, the optimal one
		return new DLVWrapper(solver).getAnswerSets(program, "--quiet=1");
	}

	private String readProgram(String path) throws IOException {
		try (InputStream in = new ClassPathResource(path).getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The integer arguments of an atom such as next(3,5,12).
	 */
	private long[] arguments(String atom) {
		// Takes the text between the first '(' and the last character, so the atom must end with
		// ')'. Spaces or non-integers make Long.parseLong throw. For example, visit(7) gives [7].
		String[] values = atom.substring(atom.indexOf('(') + 1, atom.length() - 1).split(",");
		long[] arguments = new long[values.length];
		for (int i = 0; i < values.length; i++)
			arguments[i] = Long.parseLong(values[i]);
		return arguments;
	}

}
