% Chooses the POIs of a city to visit (ASP-Core-2).
% Input facts:
%   poi(Id, Category, Rating).        the POIs of the itinerary's city
%   preference(Category, Level).      the user's levels in the itinerary's profile
%   budget(B). start(S).              the visits fit from minute S to minute B
%   visit_time(V).                    minutes that one visit takes
% Output: visit(Id) for every POI chosen.

{ visit(P) : poi(P, C, R) }.

:- budget(B), start(S), #sum { V, P : visit(P), visit_time(V) } > B - S.

% every POI left out costs what it would have been worth: its category's level times its rating
% (plus one, so that an unrated POI of a liked category still counts)
:~ poi(P, C, R), preference(C, L), not visit(P). [L * (R + 1)@1, P]
